package com.braveno.app.io.entities;

public class UpdateIdCardInfoResponse extends Response {
}
