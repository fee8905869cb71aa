/*
 * Builds the Retrofit instance that every API interface in the app is created from, pointed at the
 * gateway path under the configured base URL. Each request passes through three interceptors in
 * order: logging, then one adding stored headers, the user token and a fixed Referer, then one
 * turning connect failures, I/O failures and non-2xx responses into ApiException. Headers given to
 * addHeaders apply to all later requests on clients built here.
 */
package com.braveno.app.io;

import android.util.Base64;

import com.braveno.sdk.log.Logger;
import com.braveno.app.R;
import com.braveno.app.io.api.AccountApi;
import com.braveno.app.io.api.ApiService;
import com.braveno.app.io.api.AuthApi;
import com.braveno.app.io.api.CommonApi;
import com.braveno.app.kits.common.PrefsUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.DefaultDelegate;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {

    private static volatile NetworkClient instance;

    private final com.braveno.core.executor.ExecutionDelegate tracker = DefaultDelegate.getDefault();

    private Retrofit retrofit;

    /**
     * Read from resources during class initialisation, so this class can only load once
     * WalletApplication.getInstance() returns the application.
     */
    public static final String baseUrl = WalletApplication.getInstance().getResources().getString(R.string.baseUrl);

    public static final  String clientSource = WalletApplication.getInstance().getResources().getString(R.string.clientSource);

    public static String mainUrl = baseUrl;
    public static String secondaryUrl = baseUrl;

    public static String gatewayUrl = mainUrl + "/gateway-web/";
    public static String h5Url = mainUrl + "/h5/app-h5/";
    public static String consumerFinanceUrl = secondaryUrl + "/h5/consumerFinance/";

    /**
     * Read by HeaderInterceptor on every request; nothing here removes an entry, so a header once
     * added stays on all later requests.
     */
    private Map<String,String> headers = new ConcurrentHashMap<>();
    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }

        return instance;
    }


    /**
     * An existing key is overwritten rather than duplicated, and since ConcurrentHashMap rejects
     * null values, a null value in map makes putAll throw.
     */
    public void addHeaders(android.support.v4.util.ArrayMap<String,String> map){

        if(headers == null){
            headers = new ConcurrentHashMap<String,String>();
        }

        synchronized (headers) {
            headers.putAll(map);
        }
    }


    /**
     * Built on the first call and reused afterwards, so its base URL and client are the ones
     * current at that first call.
     */
    protected Retrofit createRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(gatewayUrl)
                    .client(createClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


    /**
     * Application interceptors run in the order added, so logging sees the request before
     * HeaderInterceptor adds headers, and NetworkErrorInterceptor sits nearest the network.
     */
    public OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(AppCookieJar.getInstance())
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new NetworkErrorInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);

        return WalletApplication.getInstance().getOkHttpClient(builder);
    }

    /**
     * Without NetworkErrorInterceptor, non-2xx responses reach the caller as ordinary responses;
     * only the connect timeout is set, so read and write keep OkHttp's defaults.
     */
    public OkHttpClient createDownloadClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(AppCookieJar.getInstance())
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS);

        return WalletApplication.getInstance().getOkHttpClient(builder);
    }



    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public CommonApi createCommonApi() {
        return createRetrofit().create(CommonApi.class);
    }

    public AccountApi createAccountApi() {
        return createRetrofit().create(AccountApi.class);
    }

    public ApiService createBusinessApi() {
        return createRetrofit().create(ApiService.class);
    }

    public AuthApi createAuthApi() {
        return createRetrofit().create(AuthApi.class);
    }

    private class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request.Builder requestBuilder = chain.request().newBuilder();
            // 取得所有 Header
            for (String headerKey : headers.keySet()) {
                if(headers.get(headerKey)!=null){
                    requestBuilder.addHeader(headerKey, headers.get(headerKey));
                }
            }


            // The token header and the stored accessToken are set only when a user exists with a
            // non-empty token; other requests carry just the stored headers and the Referer.
            if (AppState.getInstance()!=null&&AppState.getInstance().getUser() != null) {
                String token = AppState.getInstance().getUser().getToken();
                if (!StringUtils.isEmpty(token)) {
                    requestBuilder.addHeader("token", token);

                    String oaid = com.megvii.livenesslib.util.ConUtil.getUUIDString(WalletApplication.getInstance().getApplicationContext());
                    // Token and device UUID are joined with "-" and Base64 encoded with DEFAULT
                    // flags, which append a line break; the result is rewritten to preferences on
                    // every request that has a token.
                    String oaidEncoded = Base64.encodeToString((token+"-"+oaid).getBytes(), Base64.DEFAULT);
                    PrefsUtils.putString(WalletApplication.getInstance().getApplicationContext(), "accessToken", oaidEncoded);
                }
            }

            requestBuilder.addHeader("Referer", "http://www.partner.example");


            return chain.proceed(requestBuilder.build());
        }
    }


    static class NetworkErrorInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain){
            okhttp3.Request request = chain.request();
            okhttp3.Response response= null;
            // ConnectException is caught before IOException because it is a subclass; both become
            // ApiException, which must be unchecked since intercept declares no checked
            // exceptions.
            try {
                response = chain.proceed(request);
            } catch (ConnectException e) {
                throw new ApiException(RequestError.ErrorType.NETWORK,ApiException.NETWORK_CONNECT, e.getMessage());
            }catch (IOException e) {
                Logger.error(e, "Explanation of what was being attempted");
                throw new ApiException(RequestError.ErrorType.NETWORK,ApiException.NETWORK_IO, e.getMessage());
            }
            if (!response.isSuccessful()) {
                // The body is closed here because the caller never receives this response; the
                // exception carries the status code as text, such as "404", and the request URL.
                response.close();
                throw new ApiException(RequestError.ErrorType.HTTP,String.valueOf(response.code()), request.url().toString());
            }
            return response;
        }
    }
}
