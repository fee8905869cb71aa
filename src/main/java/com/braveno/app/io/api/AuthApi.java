package com.braveno.app.io.api;

import com.braveno.app.io.entities.Response;
import com.braveno.app.io.entities.UserInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Login and session. The session token travels in the "token" header.
 */
public interface AuthApi {

    /**
     * 登录: {username, password, validCode, loginType}; loginType 1 = password, 2 = sms code
     */
    @POST("uc/v1/login.json")
    Call<UserInfo> login(@Body Map<String, String> params);

    /**
     * 第三方授权登录: {loginType, code, imageCode}
     */
    @POST("uc/v1/authLogin.json")
    Call<UserInfo> authLogin(@Body Map<String, String> params);

    /**
     * 自动登录: {token}
     */
    @POST("uc/v1/autoLogin.json")
    Call<UserInfo> autoLogin(@Body Map<String, String> params);

    /**
     * 用户信息
     */
    @GET("uc/v1/userInfo.json")
    Call<UserInfo> getUserInfo();

    /**
     * 刷新会话
     */
    @POST("uc/v1/refreshToken.json")
    Call<UserInfo> refreshToken();

    /**
     * 退出登录
     */
    @POST("uc/v1/logout.json")
    Call<Response> logout();

    /**
     * 绑定第三方账号: {uid, account}
     */
    @POST("uc/v1/bindAccount.json")
    Call<Response> bindAccount(@Body Map<String, String> params);

    /**
     * 解绑第三方账号: {uid, account}
     */
    @POST("uc/v1/unbindAccount.json")
    Call<Response> unbindAccount(@Body Map<String, String> params);
}
