/*
 * An empty marker interface; DefaultDelegate supplies its shared instance.
 */
package com.braveno.core.executor;

public interface ExecutionDelegate {
}
