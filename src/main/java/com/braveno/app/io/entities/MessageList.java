package com.braveno.app.io.entities;

import com.braveno.app.model.WalletMessage;

public class MessageList extends Response {
    public WalletMessage message;
}
