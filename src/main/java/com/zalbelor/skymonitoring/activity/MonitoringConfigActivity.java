/*
 * A screen of switches that turn monitoring options on or off. Six of them write a flag to ACache
 * under their own key each time they are toggled: "1" when on and "2" when off. The mock switch
 * instead drives the static Config. Turning it on asks for an IP address in a dialog; once one is
 * confirmed, it is stored in ACache and placed in Config.enabled and Config.serverUrl. Turning it
 * off clears Config.enabled.
 */
package com.zalbelor.skymonitoring.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.zalbelor.corelib.base.BaseActivity;
import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.corelib.utils.ACache;
import com.zalbelor.skymonitoring.R;
import com.zalbelor.skymonitoring.utils.Config;

/**
 * 监控配置页面
 */
public class MonitoringConfigActivity extends BaseActivity<BaseViewModel> {

    private Switch fpsSwitch;
    private Switch appStartTimeSwitch;
    private Switch memorySwitch;
    private Switch networkSwitch;
    private Switch crashSwitch;
    private Switch cpuSwitch;
    private Switch mockSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.monitor_activity_config;
    }

    @Override
    protected <M extends BaseViewModel> M createViewModel() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("监控配置");
        fpsSwitch = (Switch) findViewById(R.id.sw_fps);
        appStartTimeSwitch = (Switch) findViewById(R.id.sw_app_start_time);
        memorySwitch = (Switch) findViewById(R.id.sw_memory);
        networkSwitch = (Switch) findViewById(R.id.sw_network);
        crashSwitch = (Switch) findViewById(R.id.sw_crash);
        cpuSwitch = (Switch) findViewById(R.id.sw_cpu);
        mockSwitch = (Switch) findViewById(R.id.sw_mock);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the mock switch is restored, from Config.enabled; the other switches keep their
        // layout state and touch the cache only when toggled.
        if (Config.enabled) {
            mockSwitch.setChecked(true);
        } else {
            mockSwitch.setChecked(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each listener writes on every toggle, so the cache holds the last state set for that
        // switch.
        fpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Values are strings, "1" for on and "2" for off; every cached switch below
                    // uses the same pair.
                    ACache.get(context).put("fps", "1");
                } else {
                    ACache.get(context).put("fps", "2");
                }
            }
        });
        mockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The dialog view is inflated anew on each check, so each opening starts from
                    // the cached IP rather than from earlier typing.
                    View inputView = LayoutInflater.from(MonitoringConfigActivity.this).inflate(R.layout.monitor_dialog_ip_input, null);
                    final EditText ipEditText = (EditText) inputView.findViewById(R.id.et_ip);
                    String ip = ACache.get(MonitoringConfigActivity.this).getAsString("ip");
                    // The last confirmed IP prefills the field; it is kept even after the switch
                    // is turned off.
                    if (!TextUtils.isEmpty(ip)) {
                        ipEditText.setText(ip);
                    }
                    // The dialog is shown from inside the check listener, so any change to checked
                    // while this listener is attached opens it, whether by a tap or by setChecked.
                    new AlertDialog.Builder(MonitoringConfigActivity.this)
                            .setTitle("输入你WI-FI的IP地址")
                            .setView(inputView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty entry only shows a toast; the cache and Config are
                                    // left as they were.
                                    if (TextUtils.isEmpty(ipEditText.getText().toString())) {
                                        showToast("大兄弟，ip不能为空");
                                    } else {
                                        ACache.get(MonitoringConfigActivity.this).put("ip", ipEditText.getText().toString());
                                        // Config.serverUrl receives the raw text as typed, with no
                                        // format check.
                                        Config.enabled = true;
                                        Config.serverUrl = ipEditText.getText().toString();
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unchecking the switch re-enters this listener with false, which
                            // clears Config.enabled.
                            mockSwitch.setChecked(false);
                            dialog.dismiss();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A back press or an outside touch cancels the dialog, and the switch
                            // is turned off just as with the cancel button.
                            mockSwitch.setChecked(false);
                        }
                    })
                            .show();
                } else {
                    // Turning off leaves the cached IP and Config.serverUrl untouched; only the
                    // enabled flag changes.
                    Config.enabled = false;
                }
            }
        });
        appStartTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The app start time switch stores its flag under the key firstOpen.
                    ACache.get(context).put("firstOpen", "1");
                } else {
                    ACache.get(context).put("firstOpen", "2");
                }
            }
        });
        memorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ACache.get(context).put("memory", "1");
                } else {
                    ACache.get(context).put("memory", "2");
                }
            }
        });
        networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ACache.get(context).put("network", "1");
                } else {
                    ACache.get(context).put("network", "2");
                }
            }
        });
        crashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ACache.get(context).put("crash", "1");
                } else {
                    ACache.get(context).put("crash", "2");
                }
            }
        });
        cpuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ACache.get(context).put("cpu", "1");
                } else {
                    ACache.get(context).put("cpu", "2");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
