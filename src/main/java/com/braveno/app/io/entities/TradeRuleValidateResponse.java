package com.braveno.app.io.entities;

public class TradeRuleValidateResponse extends Response {
    public String withdrawStatus;
    public String withdrawResultDesc;
}
