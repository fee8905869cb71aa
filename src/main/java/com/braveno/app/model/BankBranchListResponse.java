/*
 * Empty type with no fields or methods, so it carries no data of its own.
 */
package com.braveno.app.model;

public class BankBranchListResponse {
}
