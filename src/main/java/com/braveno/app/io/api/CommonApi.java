package com.braveno.app.io.api;

import com.braveno.app.io.entities.CheckUserResponse;
import com.braveno.app.io.entities.GetUnifiedMessageResponse;
import com.braveno.app.io.entities.MeServiceDesc;
import com.braveno.app.io.entities.Response;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Checks, sms codes, messages and calls to URLs handed over by pages.
 */
public interface CommonApi {

    /**
     * 校验手机号未被使用: {userPhone}
     */
    @POST("platform/v1/checkMobile.json")
    Call<Response> checkMobile(@Body Map<String, String> params);

    /**
     * 查询手机号用户: {userPhone}
     */
    @POST("platform/v1/checkUser.json")
    Call<CheckUserResponse> checkUser(@Body Map<String, String> params);

    /**
     * 校验身份证号: {userCardNo}
     */
    @POST("platform/v1/checkIdCardNo.json")
    Call<Response> checkIdCardNo(@Body Map<String, String> params);

    /**
     * 发送短信验证码: {mobile, imageCode, type}
     */
    @POST("platform/v1/sendSmsCode.json")
    Call<Response> sendSmsCode(@Body Map<String, String> params);

    /**
     * 校验短信验证码: {mobile, validCode, type}
     */
    @POST("platform/v1/checkSmsCode.json")
    Call<Response> checkSmsCode(@Body Map<String, String> params);

    /**
     * 首页消息(banner/zmd/dialog): {type, status, action, pageNo}
     */
    @POST("platform/v1/unifiedMessages.json")
    Call<GetUnifiedMessageResponse> getUnifiedMessages(@Body Map<String, String> params);

    /**
     * 推送绑定与设备数据: {registrationId, ...}
     */
    @POST("platform/v1/bindPush.json")
    Call<Response> bindPush(@Body Map<String, Object> params);

    /**
     * 上传客户端数据: {type, data...}
     */
    @POST("platform/v1/syncData.json")
    Call<Response> syncData(@Body Map<String, Object> params);

    /**
     * 动态服务描述, url 来自“我的”页面
     */
    @GET
    Call<MeServiceDesc> getServiceDesc(@Url String url);

    /**
     * 页面传入的地址
     */
    @POST
    Call<ResponseBody> post(@Url String url, @Body Map<String, Object> params);
}
