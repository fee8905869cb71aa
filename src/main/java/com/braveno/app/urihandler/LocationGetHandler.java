/*
 * Answers a location URI request with coordinates and a readable description from the AMap
 * location client. onReceiveUri either answers at once from the cached fix (when "immediately" is
 * empty or "true") or keeps the callback pending. It then checks location permissions through
 * TransferActivity and calls startLocation, which requests a single high-accuracy fix and attaches
 * a new LocationResult. Each LocationResult answers at most once: with the first fix, or after a
 * five-second timer with the cached fix, whichever takes the shared lock first, since each clears
 * the weak callback reference after answering. mCacheAMapLocation is shared by all requests and
 * updated by every fix.
 */
package com.braveno.app.urihandler;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.app.utils.CommonUtils;
import com.braveno.core.exception.ApiException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationGetHandler extends UriDispatcherHandler {

    /**
     * Created on first use and reused for all later requests; the option object below is likewise
     * built only once.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last fix received by any LocationResult, including fixes that carry an error code. It is
     * read by immediate answers and as the timeout fallback, and is null until the first fix
     * arrives.
     */
    private AMapLocation mCacheAMapLocation;

    public LocationGetHandler(Application application) {
        super(application);
    }

    /**
     * Builds a multi-line text summary, or returns null for a null location. A successful GPS fix
     * adds speed, bearing and satellites; other providers add country through point of interest. A
     * failed fix lists error code, info and detail. It is static synchronized, so all calls share
     * the class lock.
     */
    public static synchronized String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // errCode等于0代表定位成功，其他的为定位失败
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // The provider name is compared with the platform's GPS provider name, ignoring case.
            if (location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 提供者是GPS
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                sb.append("星    数    : " + location.getSatellites() + "\n");
            } else {
                // 提供者不是GPS
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            // 定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        return sb.toString();
    }

    @Override
    public void onReceiveUri(final UriRequest uri, UriResponseCallback callback) {
        final UriResponseCallback pendingCallback;
        // Only an empty value or "true" answers now; any other value, such as "false", waits for a
        // fix or the timeout.
        String immediately = uri.getString("immediately");
        if (StringUtils.isEmpty(immediately)
                || TextUtils.equals(immediately, "true")
                ) {
            // 立即返回缓存的位置，之后的定位只用于更新缓存
            pendingCallback = null;
            // This answer goes out before the permission check. Even if permission is later
            // denied, the caller has already received the cached fix, or "-1" coordinates if no
            // fix exists yet.
            response(mCacheAMapLocation, callback);
        } else {
            pendingCallback = callback;
        }
        //获取定位权限
        final ActivityResultHandler.PermissionCallback permissionCallback = new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                // Both fine and coarse location are requested; isGrantedAllPermission below needs
                // all of them granted before skipping the request.
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                startLocation(pendingCallback);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                // If the never-ask-again check returns false, the failure is sent right away;
                // otherwise it is sent from the dialog's click listener. Either way, a request
                // that already had its immediate answer gets nothing more.
                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(uri.getActivity(), mApplication
                                .getString(R.string.location_ask_again),
                        R.string.setting, R.string.talk_to_you_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (pendingCallback != null) {
                                    pendingCallback.onFailed(new ApiException(RequestError.ErrorType.UNEXPECTED, "wallet-508",
                                            mApplication.getString(R.string.no_access_location)));
                                }
                            }
                        }, deniedPermissions)) {
                    if (pendingCallback != null) {
                        pendingCallback.onFailed(new ApiException(RequestError.ErrorType.UNEXPECTED, "wallet-508",
                                mApplication.getString(R.string.no_access_location)));
                    }
                }
            }

        };
        // Without an activity, no permission check is made and location starts directly. A missing
        // permission then arrives as AMap error 12 and is mapped in response.
        if (uri.getActivity() != null && !TransferActivity.isGrantedAllPermission(uri.getActivity(), permissionCallback.initPermissions())) {
            TransferActivity.requestPermission(uri.getActivity(), mApplication.getString(R.string.get_location_need_permission),
                    101, permissionCallback);
        } else {
            startLocation(pendingCallback);
        }
    }

    /**
     * Each call attaches a fresh LocationResult with its own callback and its own five-second
     * timer.
     */
    private void startLocation(UriResponseCallback callback) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mApplication);
        }
        //设置定位参数
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();

            // One high-accuracy fix, using the latest result, with address data so that
            // getLocationStr can fill in the administrative fields.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            locationOption.setNeedAddress(true);
        }
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        locationClient.setLocationListener(new LocationResult(callback));
    }

    /**
     * A null location counts as success with "-1" coordinates. A zero getErrorCode() is success. Any other
     * value fails with getErrorCode() as the code, except 12, which becomes wallet-504. A null callback means
     * nothing is sent.
     */
    private void response(AMapLocation aMapLocation, UriResponseCallback callback) {
        // A null location takes this branch, because the error code is checked only on a non-null
        // fix.
        if (aMapLocation == null || aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            String longitude = aMapLocation != null ? aMapLocation.getLongitude() + "" : "-1";
            String latitude = aMapLocation != null ? aMapLocation.getLatitude() + "" : "-1";
            JSONObject obj = new JSONObject();
            try {
                obj.put("longitude", longitude);
                obj.put("latitude", latitude);
                // "address" holds the whole getLocationStr text block, not just the street
                // address; for a null location that text is null.
                String address = getLocationStr(aMapLocation);
                if (CommonUtils.isValid(address)) {
                    obj.put("address", address);
                }
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            } catch (JSONException e) {
                com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                if (callback != null) {
                    callback.onFailed(new ApiException(RequestError.ErrorType.CONVERSION, "", e.getMessage()));
                }
            }
        } else {
            if (callback != null) {
                int errCode = aMapLocation.getErrorCode();
                // For codes other than 12, the library's error info is passed through as the
                // message, and the numeric code becomes a string, e.g. 4 becomes "4".
                String errMsg = aMapLocation.getErrorInfo();
                String errorCode = "" + errCode;
                // 错误码12：缺少定位权限
                if (errCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    timber.log.Timber.i("缺少定位权限");
                    errorCode = "wallet-504";
                    errMsg = mApplication.getString(R.string.no_access_location);
                }
                callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS,
                        errorCode, errMsg));
            }
        }
    }

    @Override
    protected String initModuleName() {
        return "getLocation";
    }

    @Override
    public void onResponded() {

    }

    class LocationResult implements AMapLocationListener {
        /**
         * Clearing this reference marks the request as answered: after clear(), get() returns null
         * and response sends nothing.
         */
        private final WeakReference<UriResponseCallback> mCallbackRef;
        /**
         * Starts as the cached fix, so a timeout before any new fix answers with the previous
         * position.
         */
        private AMapLocation responseLocation = null;

        LocationResult(UriResponseCallback callback) {
            this.mCallbackRef = new WeakReference<UriResponseCallback>(callback);
            this.responseLocation = mCacheAMapLocation;
            // 5秒后用当前已有的位置返回结果
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeps five seconds on a plain thread. Because the answer is in finally,
                        // an interruption still answers, just earlier.
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e) {
                        com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                    } finally {
                        // Same lock as onLocationChanged, so the timer and a fix cannot both read
                        // a live callback.
                        synchronized (mCallbackRef) {
                            UriResponseCallback callback = mCallbackRef.get();
                            response(responseLocation, callback);
                            mCallbackRef.clear();
                        }
                    }
                }
            }).start();
        }

        @Override
        @Instrumented
        public void onLocationChanged(AMapLocation aMapLocation) {
            VdsAgent.onLocationChanged(this, aMapLocation);
            synchronized (this.mCallbackRef) {
                // Every fix overwrites the shared cache, even a failed one. A later immediate
                // request then reports that fix's error code instead of coordinates.
                mCacheAMapLocation = aMapLocation;
                this.responseLocation = aMapLocation;
                UriResponseCallback callback = mCallbackRef.get();
                // If the timer already answered, the callback is null here, so the fix only
                // refreshes the cache.
                response(this.responseLocation, callback);
                mCallbackRef.clear();
            }
        }


    }

}
