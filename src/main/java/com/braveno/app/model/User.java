/*
 * Holds the user's session and account state together with login-screen preferences. reset clears
 * the session and account fields to null, false or 0 and leaves the login-screen group untouched.
 * copyFrom overwrites this object field by field from another User. It replaces the login-screen
 * group only when the source has a login mobile number. Between them, account fields always follow
 * the latest source, while remembered login data survives both logout and refreshes that lack it.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 当前用户
 */
public class User implements Serializable {

    private String id;
    private String token;
    private boolean login;
    private String accout;
    private String mobileNo;
    private String loginName;
    private String isSpecifiedLoginname;
    private String realName;
    private String idCard;
    private boolean isRealName;
    private boolean setedPwd;
    private boolean firstEnter;
    /**
     * gender, vip, gold, experience and upgradeExperience are plain ints, and reset sets each of
     * them to 0.
     */
    private int gender;
    private String avatar;
    private String userQrcode;
    private long balance;
    private int bindCardCount;
    private int vip;
    private String memberName;
    private String expireDate;
    private int gold;
    private int experience;
    private int upgradeExperience;
    private String popRewardAlert;
    private IDCardInfo idCardInfo;

    // 登录页记住的信息，reset 时保留
    private int loginMethod;
    private boolean rememberPwd;
    private String loginMobileNo;
    private String pwd;
    private String pwdMd5;

    /**
     * 退出登录：清除会话和账户信息，保留登录页记住的信息
     */
    public void reset() {
        // Each account field is cleared by hand. A newly added account field must be added here as
        // well, or its value would survive logout.
        id = null;
        token = null;
        login = false;
        accout = null;
        mobileNo = null;
        loginName = null;
        isSpecifiedLoginname = null;
        realName = null;
        idCard = null;
        isRealName = false;
        setedPwd = false;
        firstEnter = false;
        gender = 0;
        avatar = null;
        userQrcode = null;
        balance = 0;
        bindCardCount = 0;
        vip = 0;
        memberName = null;
        expireDate = null;
        gold = 0;
        experience = 0;
        upgradeExperience = 0;
        popRewardAlert = null;
        idCardInfo = null;
    }

    /**
     * Copies every account field unconditionally, so nulls and zeros in u overwrite local values.
     * A newly added account field must be copied here too. u must not be null.
     */
    public void copyFrom(User u) {
        id = u.id;
        token = u.token;
        login = u.login;
        accout = u.accout;
        mobileNo = u.mobileNo;
        loginName = u.loginName;
        isSpecifiedLoginname = u.isSpecifiedLoginname;
        realName = u.realName;
        idCard = u.idCard;
        isRealName = u.isRealName;
        setedPwd = u.setedPwd;
        firstEnter = u.firstEnter;
        gender = u.gender;
        avatar = u.avatar;
        userQrcode = u.userQrcode;
        balance = u.balance;
        bindCardCount = u.bindCardCount;
        vip = u.vip;
        memberName = u.memberName;
        expireDate = u.expireDate;
        gold = u.gold;
        experience = u.experience;
        upgradeExperience = u.upgradeExperience;
        popRewardAlert = u.popRewardAlert;
        // This is a reference copy: after it, both users point at the same IDCardInfo object.
        idCardInfo = u.idCardInfo;
        // 服务端返回的用户没有登录页信息，此时保留本地的
        if (u.loginMobileNo != null) {
            // All five login fields move together, keyed only on loginMobileNo. So a source with a
            // mobile number and a null pwd clears the local password. A source with a null
            // loginMobileNo but a set pwd leaves this object's pwd unchanged.
            loginMethod = u.loginMethod;
            rememberPwd = u.rememberPwd;
            loginMobileNo = u.loginMobileNo;
            pwd = u.pwd;
            pwdMd5 = u.pwdMd5;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        // token has no setter; within this class, only reset and copyFrom change it.
        return token;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getAccout() {
        return accout;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getIsSpecifiedLoginname() {
        return isSpecifiedLoginname;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Within this class, isRealName is written only by reset and copyFrom.
     */
    public boolean isRealName() {
        return isRealName;
    }

    public boolean isSetedPwd() {
        return setedPwd;
    }

    public void setSetedPwd(boolean setedPwd) {
        this.setedPwd = setedPwd;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserQrcode() {
        return userQrcode;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getBindCardCount() {
        return bindCardCount;
    }

    public void setBindCardCount(int bindCardCount) {
        this.bindCardCount = bindCardCount;
    }

    public int getVip() {
        return vip;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getGold() {
        return gold;
    }

    public int getExperience() {
        return experience;
    }

    public int getUpgradeExperience() {
        return upgradeExperience;
    }

    public String getPopRewardAlert() {
        return popRewardAlert;
    }

    public void setPopRewardAlert(String popRewardAlert) {
        this.popRewardAlert = popRewardAlert;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(IDCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public String getLoginMobileNo() {
        return loginMobileNo;
    }

    public void setLoginMobileNo(String loginMobileNo) {
        this.loginMobileNo = loginMobileNo;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * pwdMd5 has a setter but no getter; copyFrom carries it along with the other login fields.
     */
    public void setPwdMd5(String pwdMd5) {
        this.pwdMd5 = pwdMd5;
    }
}
