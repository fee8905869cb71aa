package com.braveno.app.io.entities;

import java.util.List;

public class Page extends Response {
    public int version;
    public List<Area> areas;
}
