package com.braveno.app.io.entities;

public class MeServiceDesc extends Response {
    public int key;
    public String desc;
}
