/*
 * Shows a bottom sheet for a share request and sends a web-page link to a WeChat chat or to the
 * timeline. onReceiveUri takes the title, content, thumbnail and URL from alternative parameter
 * names and packs them, with the activity and callback, into a ShareRequest. showBottomDialog
 * binds that request to its own dialog. Each share button calls share, which downloads the
 * thumbnail bytes on the application's background executor, then builds and sends the WeChat
 * message. The callback is answered only after sendReq returns; cancelling, a missing WeChat app
 * or an exception leave it unanswered.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.ImageUtils;
import com.braveno.core.task.BackgroundJob;

import org.json.JSONObject;

public class ShareHandler extends UriDispatcherHandler {

    /**
     * Holds the most recent toast; each not-installed case creates a new one and replaces it.
     */
    private Toast toast;

    public ShareHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest uri, UriResponseCallback callback) {

        String title = uri.getString("title");
        String content;
        String thumbImage;
        String url;
        // Each value has a preferred key and a fallback: detail over desc, thumbImage over imgUrl,
        // url over link. A null or empty preferred value uses the fallback.
        if (!TextUtils.isEmpty(uri.getString("detail"))) {
            content = uri.getString("detail");
        } else {
            content = uri.getString("desc");
        }
        if (!TextUtils.isEmpty(uri.getString("thumbImage"))) {
            thumbImage = uri.getString("thumbImage");
        } else {
            thumbImage = uri.getString("imgUrl");
        }

        if (!TextUtils.isEmpty(uri.getString("url"))) {
            url = uri.getString("url");
        } else {
            url = uri.getString("link");
        }

        // Binds this request's activity, callback, title, content, url and thumbImage to its own
        // dialog, so a later request does not change what an open dialog shares.
        ShareRequest request = new ShareRequest();
        request.mContext = uri.getActivity();
        request.mResult = callback;
        request.mTitle = title;
        request.mContent = content;
        request.mUrl = url;
        request.mThumbImage = thumbImage;

        showBottomDialog(request);
    }

    /**
     * Per-request snapshot, so each open dialog shares its own values and answers its own
     * callback.
     */
    private static class ShareRequest {
        private Activity mContext;
        private UriResponseCallback mResult;
        private String mTitle;
        private String mContent;
        private String mUrl;
        private String mThumbImage;

        public ShareRequest() {}
    }

    private void showBottomDialog(final ShareRequest request) {
        // The dialog is built on the request's activity, so that activity must be present when the
        // URI arrives.
        final Dialog dialog = new Dialog(request.mContext, R.style.DialogTheme);
        View view = View.inflate(request.mContext, R.layout.layout_custom_share_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Anchored to the bottom, full screen width, with height fitting its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        VdsAgent.showDialog(dialog);

        dialog.findViewById(R.id.tv_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Type 0 selects a WeChat chat; the friend-circle button passes 1, which selects
                // the timeline.
                share(request, request.mTitle, request.mContent,
                        request.mUrl, request.mThumbImage, 0);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_wechat_friend_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share(request, request.mTitle, request.mContent,
                        request.mUrl, request.mThumbImage, 1);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

    }

    /**
     * A null or empty number produces "smsto:" with no recipient; otherwise the number is trimmed.
     * The intent starts only when some app resolves it, so a device without an SMS app just skips
     * the launch.
     */
    private void shareBySms(Context context, String body, String receiverNumber) {
        String number = "";
        if (!TextUtils.isEmpty(receiverNumber)) {
            number = receiverNumber.trim();
        }
        Intent smsToUri = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        smsToUri.putExtra("sms_body", body);
        if (smsToUri.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(smsToUri);
        }
    }

    /**
     * Two-stage share. The thumbnail URL is fetched in runAsync, and the message is built and sent
     * in postExecute using the downloaded bytes.
     */
    private void share(final ShareRequest request, final String title, final String content, final String url, final String thumbUrl, final int type) {
        ((WalletApplication) this.mApplication).getAppComponent().backgroundExecutor().execute(new BackgroundJob<byte[]>() {

            @Override
            public void preExecute() {
                super.preExecute();
            }

            @Override
            public byte[] runAsync() {
                // The downloaded bytes become the message's thumbData unchanged.
                return com.braveno.app.utils.ImageUtils.downloadBytes(thumbUrl);
            }

            @Override
            public void postExecute(byte[] result) {
                super.postExecute(result);
                IWXAPI wxapi = WXAPIFactory.createWXAPI(request.mContext, "YOUR_WECHAT_APP_ID");
                try {
                    // When WeChat is not installed, only a toast is shown and the request's
                    // callback is never answered.
                    if (!wxapi.isWXAppInstalled()) {
                        toast = Toast.makeText(mApplication, "", Toast.LENGTH_SHORT);
                        toast.setText(R.string.please_install_weixin_first);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    msg.thumbData = result;
                    msg.title = title;
                    msg.description = content;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // Any type other than 0 goes to the timeline scene.
                    req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;
                    // Success is reported as soon as WeChat takes the request, whatever the user
                    // then does in WeChat; a request that sendReq rejects is reported as failed.
                    if (!wxapi.sendReq(req)) {
                        request.mResult.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "", "sendReq failed"));
                        return;
                    }
                    request.mResult.onSuccess(new JSONObject());
                } catch (Exception e) {
                    // Exceptions are only logged; the callback gets neither success nor failure.
                    com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                }

            }
        });
    }

    /**
     * Older variant without a callback or download. It uses the launcher icon as the thumbnail and
     * ignores the result of sendReq.
     */
    private void share(Activity activity, final String title, final String detail, final String url, final int type) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        try {
            if (!wxapi.isWXAppInstalled()) {
                toast = Toast.makeText(mApplication, "", Toast.LENGTH_SHORT);
                toast.setText(R.string.please_install_weixin_first);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher);
            msg.thumbData = ImageUtils.bitmapToBytes(icon, true);
            msg.title = title;
            msg.description = detail;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxapi.sendReq(req);
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
    }

    @Override
    protected String initModuleName() {
        return "createShareView";
    }

    @Override
    public void onResponded() {

    }
}
