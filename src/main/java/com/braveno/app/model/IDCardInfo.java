/*
 * Serializable record of identity-card data: number, name, gender, address, validity start and
 * end, front and back image names, birth date, nationality and portrait. Every field has a setter
 * and none has a getter, so this class only writes the values. They still travel with the object
 * when it is serialised.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 身份证信息
 */
public class IDCardInfo implements Serializable {

    private String idCardNo;
    private String name;
    private String gender;
    private String address;
    /**
     * The validity dates and the birth date are plain strings; this class does not parse them or
     * check their format.
     */
    private String validDateStart;
    private String validDateEnd;
    private String userCardFrontName;
    private String userCardBackName;
    private String birthDate;
    private String nationality;
    private String portrait;

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setValidDateStart(String validDateStart) {
        this.validDateStart = validDateStart;
    }

    public void setValidDateEnd(String validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    public void setUserCardFrontName(String userCardFrontName) {
        this.userCardFrontName = userCardFrontName;
    }

    public void setUserCardBackName(String userCardBackName) {
        this.userCardBackName = userCardBackName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
