/*
 * A base screen that creates its presenter, has subclasses build their views, and ties side
 * services to the lifecycle. These services are analytics sessions, a floating customer-service
 * icon and a screenshot listener. onCreate runs autowiring, presenter creation, super.onCreate,
 * initViews, status-bar setup and listener setup in that order. onResume and onPause start and
 * stop the listener and the analytics session. onDestroy detaches a BasePresenter and releases the
 * listener.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luojilab.component.componentlib.service.AutowiredService;
import com.umeng.analytics.MobclickAgent;
import com.telvovan.base.architecture.base.WDBaseActivity;
import com.telvovan.libcore.utils.FloatingLayerManager;
import com.telvovan.libcore.utils.QiyuClickUtils;
import com.telvovan.libcore.view.activity.ScreenShotShareActivity;
import com.telvovan.share.library.bean.ShareEntity;
import com.telvovan.share.library.util.ScreenShotListenManager;

import rx.Subscription;

/**
 * Base activity
 */
public abstract class AppBaseActivity<T> extends WDBaseActivity implements IBaseView, FloatingLayerManager.PopClickListener {
    /**
     * Returned by getPresenter. It is null after onDestroy, and always null when createPresenter
     * returns null.
     */
    private T mBasePresenter;
    protected boolean isNeedHideCustom = false;
    /**
     * Stays true until the first onStart, so onFirstVisible fires only once per instance even when
     * the activity is stopped and started again.
     */
    private boolean mFirstVisible = true;
    private boolean mIsIgnoreGesturePsd = false;

    private ScreenShotListenManager screenShotListenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Autowiring runs before createPresenter, so injected fields are already set when the
        // subclass builds its presenter.
        AutowiredService.Factory.getInstance().create().autowire(this);
        // The presenter is created before initViews, so view setup can call getPresenter.
        mBasePresenter = createPresenter();
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        initTranslucentStatus();
        initScreenShot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideCustomerIcon();
        // The analytics session is paused after the floating icon is removed, matching the
        // onResume call that resumes it.
        MobclickAgent.onPause(this);
        if (screenShotListenManager != null) {
            // The listener only hears screenshots while the activity is in the foreground.
            screenShotListenManager.stopListen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCustomerIcon();
        MobclickAgent.onResume(this);
        if (screenShotListenManager != null) {
            screenShotListenManager.startListen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Only a BasePresenter is detached, and the field is cleared before super.onDestroy so
        // later getPresenter calls return null.
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        // The listener was already stopped in onPause. Stopping it again and dropping the
        // reference releases it even if onPause was skipped.
        if(screenShotListenManager!=null){
            screenShotListenManager.stopListen();
            screenShotListenManager=null;
        }
        super.onDestroy();
    }

    public boolean isIgnoreGesturePsd() {
        return mIsIgnoreGesturePsd;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * 半透明statusBar效果
     */
    private void initTranslucentStatus() {
        // The call is posted to the decor view, so it runs after onCreate returns. By then
        // systemBarHelper may be set, and it is checked for null.
        getWindow().getDecorView().post(() -> {
            if (systemBarHelper != null) {
                systemBarHelper.setTranslucentStatus(true);
            }
        });
    }

    /**
     * 获取presenter对象
     */
    protected T getPresenter() {
        return mBasePresenter;
    }

    /**
     * 当Activity初次呈现到设备上的时候调用
     */
    protected void onFirstVisible() {

    }

    /**
     * Subscriptions are dropped without being tracked when the presenter is not a BasePresenter.
     */
    public void addSubscription(Subscription subscription) {
        if (mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).addSubscription(subscription);
        }
    }

    /**
     * 是否需要显示浮窗
     */
    protected boolean isNeedShowFloatWindow() {
        // A hook for subclasses that returns true here. No code in this class reads it.
        return true;
    }

    @Override
    public void onCustomerClick() {
        QiyuClickUtils.Companion.openServiceChat(this);
    }

    /**
     * getInstance is called with the application context, so the floating layer does not keep this
     * activity. Clearing the listener stops clicks from reaching a paused screen.
     */
    protected void hideCustomerIcon() {
        FloatingLayerManager.getInstance(getApplicationContext()).dismiss();
        FloatingLayerManager.getInstance(getApplicationContext()).setPopClickListener(null);
    }

    /**
     * By default this only removes the icon and its listener, so a subclass that wants the icon
     * must override it.
     */
    protected void showCustomerIcon() {
        hideCustomerIcon();
    }

    protected abstract T createPresenter();

    protected abstract void initViews(Bundle savedInstanceState);


    private void initScreenShot(){
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                shareScreenShotImg(imagePath);
            }
        });
    }


    protected void shareScreenShotImg(String imagePath) {
        // The share entity has no title or text. It carries only the screenshot flag and the image
        // path.
        ShareEntity shareEntity = new ShareEntity("","");
        shareEntity.setScreenShot(true);
        shareEntity.setImagePath(imagePath);

        Intent intent = new Intent(this,ScreenShotShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_share_data",shareEntity);
        intent.putExtra("extra_show_channel",31);
        // The result comes back to onActivityResult under request code 20112. CLEAR_TOP reuses an
        // existing share activity in the task instead of stacking a new one.
        startActivityForResult(intent,20112);
    }
}
