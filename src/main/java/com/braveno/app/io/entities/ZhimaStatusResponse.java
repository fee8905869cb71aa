package com.braveno.app.io.entities;

public class ZhimaStatusResponse extends Response {
    public boolean authorized;
}
