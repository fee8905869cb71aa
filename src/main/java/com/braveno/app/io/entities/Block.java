package com.braveno.app.io.entities;

public class Block {
    public int key;
    public String title;
    public String icon;
    public String desc;
    public String descTextColor;
    public String badge;
    public String uri;
    public String dynSvcUrl;
    public boolean accessLevel;
    public int forceRealName;
    public boolean hidable;
}
