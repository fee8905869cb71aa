package com.braveno.app.io.entities;

public class CheckBankCardNoResponse extends Response {
    public String bankName;
    public String bankNo;
    public int cardType;
    public int rebindStatus;
    public String rebindDesc;
}
