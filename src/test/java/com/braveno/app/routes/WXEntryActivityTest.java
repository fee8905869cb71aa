/*
 * Checks that WXEntryActivity, started with the intent WeChat sends back after a share, shows a
 * toast that matches the result code and then closes. shareResult builds that intent in the
 * OpenSDK's message form. The test builds the activity from it twice: once for a success and once
 * for a user cancel.
 */
package com.braveno.app.routes;

import android.content.Intent;
import android.os.Bundle;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat hands the share result to WXEntryActivity, which shows it and closes. */
public class WXEntryActivityTest extends AppTest {

    /** The intent WeChat sends back after a share, in the OpenSDK's own message format. */
    private static Intent shareResult(int errCode) {
        // The response is written into a Bundle with toBundle, so the activity reads the result
        // code from the same extras the OpenSDK itself produces.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        // The value in the checksum extra is computed from the same content, SDK version and
        // package that go into the other extras, so all three must change together.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
    }

    @Test
    public void shareResultIsShownAndTheScreenCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, shareResult(BaseResp.ErrCode.ERR_OK))
                .create().get();
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Only create() runs, so the toast comes from onCreate. The latest toast is now the one
        // from this second build, and it must map the cancel code to its own string.
        activity = Robolectric.buildActivity(WXEntryActivity.class, shareResult(BaseResp.ErrCode.ERR_USER_CANCEL))
                .create().get();
        assertEquals(activity.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }
}
