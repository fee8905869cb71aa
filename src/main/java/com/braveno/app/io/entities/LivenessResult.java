package com.braveno.app.io.entities;

public class LivenessResult extends Response {
}
