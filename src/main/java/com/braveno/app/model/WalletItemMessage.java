/*
 * Message entry with a title, content, type, jump link, preview image and modification time, all
 * strings with getters only; msgId has no getter at all.
 */
package com.braveno.app.model;

/**
 * 消息中心的一条消息；msgType "1" 为文本消息
 */
public class WalletItemMessage {

    private String msgId;
    private String title;
    private String content;
    private String msgType;
    private String jumpUrl;
    private String previewImageURL;
    /**
     * modifytime stays a raw string; this class does not parse it as a time.
     */
    private String modifytime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPreviewImageURL() {
        return previewImageURL;
    }

    public String getModifytime() {
        return modifytime;
    }
}
