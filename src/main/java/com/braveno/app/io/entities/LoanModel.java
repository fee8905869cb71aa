package com.braveno.app.io.entities;

public class LoanModel {
    public String desc;
    public String expiryTime;
    public String productInterest;
    public String repayTypeDesc;
    public String repaymentDate;
    public int instalmentPeriods;
    public int repayType;
    public int status;
}
