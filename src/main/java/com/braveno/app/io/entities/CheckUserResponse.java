package com.braveno.app.io.entities;

public class CheckUserResponse extends Response {
    public int registered;
    public int hasLoginPwd;
}
