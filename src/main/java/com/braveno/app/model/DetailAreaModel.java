/*
 * Serializable record of a chosen province, city and county, each stored as a name and a code. All
 * six fields have setters. Only the three names and the county code have getters.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 选中的省、市、区县
 */
public class DetailAreaModel implements Serializable {

    private String provinceName;
    private String provinceCode;
    private String cityName;
    /**
     * The city code field and its setter use the name areaCityCode; no getter reads it back.
     */
    private String areaCityCode;
    private String countyName;
    private String countyCode;

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaCityCode(String areaCityCode) {
        this.areaCityCode = areaCityCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }
}
