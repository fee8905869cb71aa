package com.braveno.app.routes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.io.AppCookieJar;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.webview.BravenoSoftWebView;
import com.braveno.app.kits.webview.JsBridge;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.ui.ActivityNavigator;
import com.braveno.sdk.BravenoWebViewActivity;
import com.braveno.sdk.view.ui.widget.TitleBar;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;
import com.braveno.wimiftwebview.SaveImageMenuListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page in IboxpayWebViewActivity gets its token and cookies, and its bridge calls are answered. */
public class WebPageTest extends AppTest {
    /**
     * Set by the UriResponseCallback registered in the first test. It holds the data the page
     * passes to closeWebView.
     */
    private JSONObject closed;

    @Before
    public void setUp() {
        // The request headers carry a device id made from ANDROID_ID, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void pageLoadsWithTokenAndCookiesAndTalksThroughTheBridge() throws Exception {
        // A SESSION cookie is stored in the app's OkHttp cookie jar for the gateway; the test
        // later expects to find it in the WebView's CookieManager for the same URL.
        HttpUrl gateway = HttpUrl.get(NetworkClient.gatewayUrl);
        AppCookieJar.getInstance().saveFromResponse(gateway,
                Collections.singletonList(Cookie.parse(gateway, "SESSION=s123; Path=/")));
        // The callback is set through a static method on the activity class, so it is registered
        // before the activity is built; closeWebView delivers its data here.
        IboxpayWebViewActivity.setUriResponseCallback(new UriResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                closed = result;
            }

            @Override
            public void onFailed(RequestError error) {
            }
        });
        String url = NetworkClient.h5Url + "aboutUs.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IboxpayWebViewActivity.class)
                .putExtra(IboxpayWebViewActivity.URL, url)
                .putExtra(IboxpayWebViewActivity.TOKEN, "tok1")
                .putExtra(IboxpayWebViewActivity.TITLE, "关于我们");
        // setup() runs create, start, post-create, resume and visible, so the page has already
        // been loaded when the URL is read.
        IboxpayWebViewActivity activity = Robolectric.buildActivity(IboxpayWebViewActivity.class, intent).setup().get();
        BravenoSoftWebView webView = activity.findViewById(R.id.webview);

        // The token extra is appended as a query. With no query in the URL it starts with '?', so
        // aboutUs.html becomes aboutUs.html?token=tok1.
        assertEquals(url + "?token=tok1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(NetworkClient.gatewayUrl).contains("SESSION=s123"));

        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        bridge.call("braveno://getHttp", "onHttp");
        // Bridge answers are queued on the main looper, so the looper is idled before the
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("onHttp("));
        // The answer is the callback name with a JSON argument in parentheses. Stripping "onHttp("
        // and the final ")" leaves the JSON, whose h5Ip and ip must equal the client's two base
        // URLs.
        JSONObject answer = new JSONObject(script.substring("onHttp(".length(), script.length() - 1));
        assertEquals(NetworkClient.h5Url, answer.getString("h5Ip"));
        assertEquals(NetworkClient.gatewayUrl, answer.getString("ip"));

        bridge.call("braveno://titleBarSet?title=帮助中心", "onMenu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帮助中心", ((Titlebar) activity.findViewById(R.id.titlebar)).getTitle());

        // The data value is a JSON object. It must reach the registered callback, and the screen
        // must then finish.
        bridge.call("braveno://closeWebView?data={\"done\":1}", "onClose");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.getInt("done"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenFollowsAnEmptyQuery() {
        // A URL that already ends in '?' gets the token with no further separator: aboutUs.html?
        // becomes aboutUs.html?token=tok1, not aboutUs.html??token=tok1.
        String url = NetworkClient.h5Url + "aboutUs.html?";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IboxpayWebViewActivity.class)
                .putExtra(IboxpayWebViewActivity.URL, url)
                .putExtra(IboxpayWebViewActivity.TOKEN, "tok1");
        IboxpayWebViewActivity activity = Robolectric.buildActivity(IboxpayWebViewActivity.class, intent).setup().get();

        assertEquals(url + "token=tok1", shadowOf((BravenoSoftWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pageMenuGoesWhenThePageSetsNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IboxpayWebViewActivity.class)
                .putExtra(IboxpayWebViewActivity.URL, NetworkClient.h5Url + "aboutUs.html");
        IboxpayWebViewActivity activity = Robolectric.buildActivity(IboxpayWebViewActivity.class, intent).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((BravenoSoftWebView) activity.findViewById(R.id.webview)).getJavascriptInterface(JsBridge.NAME);
        // A fresh MenuBuilder is passed to onPrepareOptionsMenu so the items placed by the page's
        // titleBarSet can be read back by id.
        MenuBuilder menu = new MenuBuilder(activity);

        // The menu parameter is a JSON array; its item with id 5 and title 分享 must show up in the
        // options menu.
        bridge.call("braveno://titleBarSet?menu=[{\"id\":5,\"title\":\"分享\"}]", "onMenu");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onPrepareOptionsMenu(menu);
        assertEquals("分享", menu.findItem(5).getTitle().toString());

        // A later titleBarSet with a title but no menu must drop the earlier items, so id 5 is no
        // longer found.
        bridge.call("braveno://titleBarSet?title=帮助中心", "onMenu");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onPrepareOptionsMenu(menu);
        assertEquals(null, menu.findItem(5));
    }

    /**
     * Set by the route's ModuleCallback when the SDK page is left through its title bar.
     */
    private RequestError sdkExit;

    @Test
    public void sdkPageOpensFromItsRouteAndSetsItsTitleBar() {
        // A bare Activity acts as the caller, so the intent the route starts can be read from its
        // shadow.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // type is empty, and url is the last parameter and carries its own query, source=1. The
        // SDK page must load that URL intact.
        new ActivityNavigator(screen).dispatchUriWithCallback(
                "braveno://createSdkView?type=&title=帮你还&url=" + NetworkClient.h5Url + "loan.html?source=1", new ModuleCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                    }

                    @Override
                    public void onFailed(RequestError error) {
                        sdkExit = error;
                    }
                });
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BravenoWebViewActivity.class.getName(), started.getComponent().getClassName());
        BravenoWebViewActivity page = Robolectric.buildActivity(BravenoWebViewActivity.class, started).setup().get();
        BravenoSoftWebView webView = page.findViewById(R.id.webview_main);
        assertEquals(NetworkClient.h5Url + "loan.html?source=1", shadowOf(webView).getLastLoadedUrl());

        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        bridge.call("braveno://setClientInfo?title=还款", "onInfo");
        shadowOf(Looper.getMainLooper()).idle();
        TitleBar titleBar = page.findViewById(R.id.web_view_title_bar);
        // The title bar's children are read by position: index 1 is the title text and index 2 is
        // the view whose click leaves the page.
        assertEquals("还款", ((TextView) titleBar.getChildAt(1)).getText().toString());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onInfo("));

        // The click must fail the route's callback with the message sdkWebviewExit and finish the
        // page.
        titleBar.getChildAt(2).performClick();
        assertEquals("sdkWebviewExit", sdkExit.getMessage());
        assertTrue(page.isFinishing());
    }

    /**
     * Filled by the file chooser's ValueCallback in chooseInGallery.
     */
    private Uri[] chosen;

    @Test
    public void pageFileInputGetsTheLocalFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IboxpayWebViewActivity.class)
                .putExtra(IboxpayWebViewActivity.URL, NetworkClient.h5Url + "me/upload.html");
        IboxpayWebViewActivity activity = Robolectric.buildActivity(IboxpayWebViewActivity.class, intent).setup().get();
        File photo = chooseInGallery(activity, (BravenoSoftWebView) activity.findViewById(R.id.webview));

        // The plain web screen hands the picked file's URI to the page unchanged.
        assertEquals(Uri.fromFile(photo), chosen[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sdkPageFileInputIsAnsweredWhenThePickIsNoPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BravenoWebViewActivity.class)
                .putExtra(BravenoWebViewActivity.URL_KEY, NetworkClient.h5Url + "me/upload.html");
        BravenoWebViewActivity activity = Robolectric.buildActivity(BravenoWebViewActivity.class, intent).setup().get();
        chooseInGallery(activity, (BravenoSoftWebView) activity.findViewById(R.id.webview_main));

        // With native graphics, the SDK screen answers with Uri.EMPTY for a three-byte file that
        // is no picture, but it still answers the callback.
        assertEquals(Uri.EMPTY, chosen[0]);
    }

    /** The page's file input, answered with a local file (three bytes, no picture) from the gallery. */
    private File chooseInGallery(Activity activity, BravenoSoftWebView webView) throws Exception {
        // The storage state and the read permission are prepared as on a device before the file is
        // written and picked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();

        // onShowFileChooser must return true, which under the WebChromeClient contract means the
        // client has taken the request and will answer the callback later.
        boolean handled = shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen = value;
            }
        }, input("image/*"));
        assertTrue(handled);
        // The chooser shows a dialog. Clicking its kits_pictrue_choose option must start
        // TransferActivity.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), activity.getString(R.string.kits_pictrue_choose)).performClick();
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        // TransferActivity starts the image pick for a result. Sending RESULT_OK back with the
        // file's URI is what ends in the page's callback.
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** A page's file input that accepts the given type. */
    public static WebChromeClient.FileChooserParams input(final String accept) {
        // Only getMode and getAcceptTypes carry values; capture is off, and title, filename hint
        // and createIntent are all null.
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void longPressedImageIsSavedToTheGallery() throws Exception {
        // The listener gets item id 1001 and an image URL on the test server, and the clicked
        // RoboMenuItem carries the same id.
        SaveImageMenuListener save = new SaveImageMenuListener(1001,
                baseUrl() + "/h5/img/banner1.png", RuntimeEnvironment.getApplication());
        assertTrue(save.onMenuItemClick(new RoboMenuItem(1001)));
        // The save ends in a toast, so the test waits for one before checking that the public
        // pictures directory now holds a file.
        waitFor("the save result", () -> ShadowToast.getLatestToast() != null);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length > 0);
    }
}
