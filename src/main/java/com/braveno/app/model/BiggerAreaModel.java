package com.braveno.app.model;

import java.io.Serializable;

/**
 * 地区（省、市、区县）
 */
public class BiggerAreaModel implements Serializable {
}
