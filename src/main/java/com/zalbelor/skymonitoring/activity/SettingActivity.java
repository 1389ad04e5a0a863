/*
 * A settings menu with two entries: one opens the monitoring configuration screen, and the other
 * opens the login screen, whose success path asks MyActivityManager to finish SettingActivity.
 * Both click streams are bound to the activity lifecycle.
 */
package com.zalbelor.skymonitoring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.zalbelor.corelib.base.BaseActivity;
import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.skymonitoring.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity<BaseViewModel> {

    private RelativeLayout jiraEntry;
    private RelativeLayout monitorEntry;

    @Override
    protected int getLayoutId() {
        return R.layout.monitor_activity_setting;
    }

    @Override
    protected <M extends BaseViewModel> M createViewModel() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("配置");
        monitorEntry = (RelativeLayout) findViewById(R.id.rl_jiankong);
        jiraEntry = (RelativeLayout) findViewById(R.id.rl_jira);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // throttleFirst lets the first click of each 500 ms window through: taps at 0, 200 and 600
        // ms open the screen twice, at 0 and 600.
        RxView.clicks(monitorEntry).compose(SettingActivity.this.<Void>bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startActivity(new Intent(context, MonitoringConfigActivity.class));
                    }
                });


        // Here throttling comes before the lifecycle binding, the reverse of the chain above; both
        // still drop clicks within 500 ms and stop with the activity.
        RxView.clicks(jiraEntry).throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(SettingActivity.this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startActivity(new Intent(context, LoginActivity.class));

                    }
                });
    }
}
