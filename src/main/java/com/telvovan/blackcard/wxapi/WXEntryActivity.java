/*
 * Receives the result of a share sent through the WeChat OpenSDK. onCreate builds an IWXAPI with
 * the app id read from the manifest, registers it, and passes the launching intent to the SDK,
 * which calls back onReq or onResp on this activity. onNewIntent does the same when the existing
 * instance is reused. onResp broadcasts the raw error code, shows a toast chosen by that code and
 * then closes the activity.
 */
package com.telvovan.blackcard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvovan.blackcard.R;
import com.telvovan.share.library.util.ManifestUtil;

/**
 * 微信分享回调的Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate. Android always calls onCreate before onNewIntent, so onNewIntent can use it
     * without a null check.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXEntryActivity", "onCreate ===== ");
        // The third argument, true, turns on the SDK's signature check. The same manifest app id
        // is then registered on the next line.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), ManifestUtil.getWeixinAppId(this), true);
        api.registerApp(ManifestUtil.getWeixinAppId(this));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WXEntryActivity", "onNewIntent ===== ");
        // setIntent keeps getIntent() pointing at the newest launch rather than the one that first
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("WXEntryActivity", "onReq : " + baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", "onResp : " + baseResp.errCode);
        // ShareByWeixin waits for this broadcast to report the share's result.
        sendBroadcast(new Intent("com.telvovan.share.action.WEIXIN_CALLBACK").putExtra("weixin_result", baseResp.errCode));
        int resultResId;
        // Maps the SDK code to a message. For example, ERR_USER_CANCEL shows share_cancel, and
        // ERR_AUTH_DENIED shows share_failed. Any code other than the three listed falls to
        // share_exception.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resultResId = R.string.share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultResId = R.string.share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resultResId = R.string.share_failed;
                break;
            default:
                resultResId = R.string.share_exception;
                break;
        }
        Toast.makeText(this, resultResId, Toast.LENGTH_SHORT).show();
        // Runs for every code once the broadcast and toast are done.
        finish();
    }
}
