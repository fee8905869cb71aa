package com.braveno.app.io.entities;

public class YidunResponse extends Response {
}
