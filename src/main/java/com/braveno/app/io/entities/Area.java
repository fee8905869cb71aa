package com.braveno.app.io.entities;

import java.util.List;

public class Area {
    public int type;
    public List<Block> blocks;
}
