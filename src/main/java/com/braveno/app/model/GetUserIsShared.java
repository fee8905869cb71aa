/*
 * Holds a status code and a list of credit entries; the nested static class carries only a credit
 * amount, which is kept as a string.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 用户的共享授信状态
 */
public class GetUserIsShared {

    private int status;
    private List<CreditListResponse> list;

    public int getStatus() {
        return status;
    }

    public List<CreditListResponse> getList() {
        return list;
    }

    public static class CreditListResponse {

        private String creditAmount;

        public String getCreditAmount() {
            return creditAmount;
        }
    }
}
