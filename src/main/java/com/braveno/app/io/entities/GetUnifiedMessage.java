package com.braveno.app.io.entities;

public class GetUnifiedMessage {
    public String msgId;
    public String subject;
    public String content;
    public String picUrl;
    public String jumpUrl;
    public String createDatetime;
    public String bannerMsgTemplateId;
}
