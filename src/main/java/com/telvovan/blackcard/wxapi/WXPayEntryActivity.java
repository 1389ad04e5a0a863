/*
 * Receives the result of a payment made through the WeChat OpenSDK and republishes it as a
 * WechatPayEvent on RxBus. onCreate and onNewIntent pass the incoming intent to IWXAPI, which
 * calls onResp. Success posts true without a toast. Cancel and every other code show a toast and
 * post false, and every branch finishes the activity.
 */
package com.telvovan.blackcard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvovan.libcore.model.WechatPayEvent;
import com.telvovan.libcore.utils.LogUtil;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.share.library.util.ManifestUtil;

/**
 * 微信支付回调Activity
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the two-argument factory without registerApp. Here the api only decodes intents
        // delivered to this activity.
        api = WXAPIFactory.createWXAPI(this, ManifestUtil.getWeixinAppId(this));
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest launch before the SDK decodes it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.info("wechat onPayFinish, errCode = "+ resp.errCode);
        // ERR_OK posts true. ERR_USER_CANCEL shows the cancel text and posts false. Every other
        // code, such as an auth denial, shows the retry text and also posts false, so subscribers
        // cannot tell cancel from failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getDefault().post(new WechatPayEvent(true));
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "用户取消支付", Toast.LENGTH_SHORT).show();
            RxBus.getDefault().post(new WechatPayEvent(false));
            finish();
        } else {
            Toast.makeText(this, "支付未成功，请稍后重试", Toast.LENGTH_SHORT).show();
            RxBus.getDefault().post(new WechatPayEvent(false));
            finish();
        }

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

        }
    }
}
