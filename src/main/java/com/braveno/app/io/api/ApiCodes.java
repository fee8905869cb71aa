package com.braveno.app.io.api;

/**
 * Codes sent to the trade endpoints; the enum name is the value sent.
 */
public class ApiCodes {

    public enum ServiceCode {
        WALLET
    }

    public enum ServiceType {
        RECHARGE
    }
}
