package com.braveno.app.io.entities;

import com.braveno.app.model.MenuItem;

import java.util.List;

public class Menus extends Response {
    public int version;
    public List<MenuItem> menuList;
}
