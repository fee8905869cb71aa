package com.braveno.app.io.entities;

public class CheckUserResponse extends Response {
}
