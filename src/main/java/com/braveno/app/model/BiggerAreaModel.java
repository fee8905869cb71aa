/*
 * Serializable node of a region tree: each area has a name, a code and an index letter, plus a
 * list of child areas of the same type, so regions nest to any depth.
 */
package com.braveno.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地区（省、市、区县）：名称、编码、拼音首字母和下级地区
 */
public class BiggerAreaModel implements Serializable {

    private String name;
    private String code;
    private String letter;
    private ArrayList<BiggerAreaModel> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLetter() {
        return letter;
    }

    public ArrayList<BiggerAreaModel> getChildren() {
        return children;
    }
}
