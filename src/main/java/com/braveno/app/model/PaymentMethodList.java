/*
 * The available payment methods plus the chosen one, a favourable text and a workkey string.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 可选的支付方式和选中的一种
 */
public class PaymentMethodList {

    private List<PaymentMethod> methodList;
    private PaymentMethod choicedPaymentMethod;
    private String favorable;
    private String workkey;

    public List<PaymentMethod> getMethodList() {
        return methodList;
    }

    public PaymentMethod getChoicedPaymentMethod() {
        return choicedPaymentMethod;
    }

    public String getFavorable() {
        return favorable;
    }

    public String getWorkkey() {
        return workkey;
    }

    /**
     * Points the choice at methodList entry index by reference; an index outside the list makes
     * get throw.
     */
    public void changeDefault(int index) {
        choicedPaymentMethod = methodList.get(index);
    }
}
