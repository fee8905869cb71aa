package com.braveno.app.io.entities;

public class RealNameStatus extends Response {
    public boolean idStatus;
    public int livenessStatus;
    public int verifyAnotherStatus;
    public int bankCardCount;
    public int isMatch;
    public String notMatchDesc;
}
