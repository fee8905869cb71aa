package com.braveno.app.io.entities;

public class UpdateIdCardImageResponse extends Response {
    public String portrait;
    public String birthDate;
    public String nationality;
    public String userCardFrontName;
    public String userCardFrontUrl;
    public String address;
    public String userCardBackName;
    public String userCardBackUrl;
    public String name;
    public String gender;
    public String validDateStart;
    public String validDateEnd;
    public String idCardNo;
}
