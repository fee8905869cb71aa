/*
 * Declares the gateway endpoints that NetworkClient.createBusinessApi turns into Retrofit calls.
 * Each path has no leading slash, so it resolves under gatewayUrl:
 * "platform/v1/checkClientVersion.json" becomes gatewayUrl followed by that path. Each method
 * returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.braveno.app.io.api;

import com.braveno.app.io.entities.AppVersion;
import com.braveno.app.io.entities.Files;
import com.braveno.app.io.entities.LivenessResult;
import com.braveno.app.io.entities.Menus;
import com.braveno.app.io.entities.Page;
import com.braveno.app.io.entities.Response;
import com.braveno.app.io.entities.UpdateIdCardImageResponse;
import com.braveno.app.io.entities.UpdateIdCardInfoResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @POST("platform/v1/checkClientVersion.json")
    /**
     * 检查版本
     */
    Call<AppVersion> checkClientVersion(@Body Map<String, String> params);

    /**
     * Each element of params becomes its own part of the multipart body, so the list may hold any
     * number of parts.
     */
    @Multipart
    @POST("uploadMulFile.json")
    /**
     * 上传文件
     */
    Call<Files> uploadFiles(@Part ArrayList<MultipartBody.Part> params);

    /**
     * type is sent as a form field named "type" beside the image part, whose own name and filename
     * come from how the caller built it.
     */
    @Multipart
    @POST("uc/upload.json")
    /**
     * 上传身份证图像
     */
    Call<UpdateIdCardImageResponse> uploadIdCardImage(@Part("type") RequestBody type,
            @Part MultipartBody.Part image);

    @POST("platform/v1/updateIdCardInfo.json")
    /**
     * 更新用户身份证信息
     */
    Call<UpdateIdCardInfoResponse> updateIdCardInfo(@Body Map<String, String> params);

    @POST("fd/v1/selfie_waterm.json")
    /**
     * 上传活体检测的信息
     */
    Call<LivenessResult> submitLiveness(@Body Map<String, Map<String, String>> params);

    /**
     * The arguments become query parameters: userId "u1", pageType 2 and clientVersion "1.0" give
     * page.json?userId=u1&pageType=2&clientVersion=1.0.
     */
    @GET("ucc/app/v1/page.json")
    /**
     * 发送详情信息的请求
     */
    Call<Page> getPage(@Query("userId") String userId,
                       @Query("pageType") int pageType, @Query("clientVersion") String clientVersion);

    /**
     * Takes the same parameters as getPage and differs from it only in the path.
     */
    @GET("ucc/app/v1/anonymity.page.json")
    /**
     * 匿名发送详情信息的请求
     */
    Call<Page> getDefaultPage(@Query("userId") String userId,
                                @Query("pageType") int pageType, @Query("clientVersion") String clientVersion);
    @GET("ucc/app/v1/menu.json")
    /**
     * 获取 App 菜单
     */
    Call<Menus> getMenus(@Query("userId") String userId,
                        @Query("menuVersion") int menuVersion, @Query("clientVersion") String clientVersion);

    /**
     * This is the anonymous counterpart of getMenus.
     */
    @GET("ucc/app/v1/anonymity.menu.json")
    /**
     * 获取 App 菜单
     */
    Call<Menus> getDefaultMenus(@Query("userId") String userId,
                        @Query("menuVersion") int menuVersion, @Query("clientVersion") String clientVersion);

    @POST("platform/v1/buryingPoint.json")
    /**
     * 上传应用的埋点数据
     */
    Call<Response> reportBuryingPoint(@Body Map<String, String> params);

}
