package com.braveno.app.io.entities;

import com.braveno.app.model.Order;

public class TradeResult extends Response {
    public Order order;
    public long balanceAmount;
}
