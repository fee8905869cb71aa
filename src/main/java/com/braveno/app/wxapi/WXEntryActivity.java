/*
 * Receives results from the WeChat Open SDK: each intent arriving at creation or redelivery goes
 * to the IWXAPI, which calls back onReq or onResp here. onResp turns a share result code into a
 * toast and then finishes, so the activity lasts for one response.
 */
package com.braveno.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.braveno.app.R;
import com.braveno.app.ui.activitys.BaseWalletActivity;
import com.braveno.sdk.log.Logger;

public class WXEntryActivity extends BaseWalletActivity implements IWXAPIEventHandler {
  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    try {
      // handleIntent returns false for an intent the SDK does not accept, and the activity then
      // closes at once.
      if (!api.handleIntent(getIntent(), this)) {
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.log("WXEntryActivity", "onNewIntent");
    // Replacing the stored intent keeps getIntent in step with the intent just handed to the SDK.
    setIntent(intent);
    if (!api.handleIntent(intent, this)) {
      finish();
    }
  }


  @Override
  public void onReq(BaseReq baseReq) {

  }

  @Override
  public void onResp(BaseResp baseResp) {
    Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
    // Codes other than these three never show the toast, but the activity still finishes below.
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        toast.setText(R.string.share_success);
        toast.show();
        //成功
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        //用户取消
        toast.setText(R.string.share_cancel);
        toast.show();
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        //认证被否决
        toast.setText(R.string.share_reject);
        toast.show();
        break;
    }
    finish();
  }
}
