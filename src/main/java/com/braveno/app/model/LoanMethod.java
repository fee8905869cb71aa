/*
 * Serializable description of one repayment option. It has text fields for its description,
 * expiry, interest, type label and repayment date. It also has the number of instalment periods, a
 * repay type code and a status code. checked marks the option picked in a selection and defaults
 * to false.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 还款方式
 */
public class LoanMethod implements Serializable {

    private String desc;
    /**
     * expiryTime, productInterest, repayTypeDesc and repaymentDate have setters only; nothing in
     * this class reads them.
     */
    private String expiryTime;
    private String productInterest;
    private String repayTypeDesc;
    private String repaymentDate;
    /**
     * The numeric fields stay 0 until they are set.
     */
    private int instalmentPeriods;
    private int repayType;
    private int status;
    private boolean checked;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setProductInterest(String productInterest) {
        this.productInterest = productInterest;
    }

    public void setRepayTypeDesc(String repayTypeDesc) {
        this.repayTypeDesc = repayTypeDesc;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public int getInstalmentPeriods() {
        return instalmentPeriods;
    }

    public void setInstalmentPeriods(int instalmentPeriods) {
        this.instalmentPeriods = instalmentPeriods;
    }

    public int getRepayType() {
        return repayType;
    }

    public void setRepayType(int repayType) {
        this.repayType = repayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
