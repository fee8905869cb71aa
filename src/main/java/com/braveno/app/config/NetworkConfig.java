package com.braveno.app.config;

/** The network settings handed to the VersionChecker; it holds none of its own yet. */
public class NetworkConfig {
}
