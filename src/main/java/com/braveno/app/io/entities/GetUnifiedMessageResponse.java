package com.braveno.app.io.entities;

import java.util.List;

public class GetUnifiedMessageResponse extends Response {
    public List<GetUnifiedMessage> data;
}
