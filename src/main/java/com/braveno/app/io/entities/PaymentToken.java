package com.braveno.app.io.entities;

import com.braveno.app.model.PaymentMethodList;

public class PaymentToken extends Response {
    public String token;
    public PaymentMethodList methods;
}
