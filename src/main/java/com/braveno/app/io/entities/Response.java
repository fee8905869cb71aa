package com.braveno.app.io.entities;

/**
 * 服务端返回的公共字段：resultCode 为 1 表示成功
 */
public class Response {
    public int resultCode;
    public String errorCode;
    public String errorDesc;
    public String popRewardAlert;
}
