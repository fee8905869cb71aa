package com.braveno.app.io.entities;

import com.braveno.app.model.Order;

public class QrCode extends Response {
    public String qrCodeMark;
    public Order order;
}
