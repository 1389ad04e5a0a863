/*
 * Checks the two WeChat SDK callback activities. WXEntryActivity's onResp with a share response
 * reaches a ShareByWeixin that registered itself and started a share, and that share reports
 * status 1 to its listener. WXPayEntryActivity's onResp turns each pay response into a
 * WechatPayEvent on RxBus and shows a toast on a user cancel. The share is registered before the
 * response arrives and unregistered at the end.
 */
package com.telvovan.blackcard.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.telvovan.libcore.model.WechatPayEvent;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.channel.ShareByWeixin;

import java.util.ArrayList;
import java.util.List;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void weChatsShareAnswerReachesTheShareThatWaitsForIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> statuses = new ArrayList<>();
        ShareByWeixin share = new ShareByWeixin(app, 1);
        // Registering before share lets the waiting share receive the answer. The matching
        // unregister closes the test.
        share.register();
        share.share(new ShareEntity("t", "c"), (channel, status) -> statuses.add(status));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get();
        entry.onResp(resp);
        // Idling runs any posted delivery before the last status is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last entry is checked, so statuses added before onResp do not matter.
        assertEquals(Integer.valueOf(1), statuses.get(statuses.size() - 1));
        assertTrue(entry.isFinishing());
        share.unregister();
    }

    @Test
    public void weChatsPayAnswerIsPostedToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> paid = new ArrayList<>();
        // Subscribing before any response collects both events in order.
        RxBus.getDefault().toObserverable(WechatPayEvent.class).subscribe(e -> paid.add(e.isNeedCheckPayResult()));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class)).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(ok);
        // The cancel posts an event with needCheckPayResult false and the success posts true,
        // giving "[false, true]".
        assertEquals("[false, true]", paid.toString());
    }
}
