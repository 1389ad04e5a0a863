/*
 * Sends four kinds of monitoring payloads to the backend through ApiService: network records,
 * startup timing, crash details and performance samples. Every upload first requests
 * READ_PHONE_STATE through RxPermissions with the cached application context, and it builds and
 * sends its payload only when the result is true; a denial sends nothing. Each payload carries a
 * new DevicePropertyBean, is posted on the io scheduler and is observed on the main thread, where
 * both callbacks are empty, so the caller never learns the outcome. Three of the uploads are also
 * skipped when their ACache entry holds the string "2".
 */
package com.zalbelor.skymonitoring.utils;

import android.Manifest;
import android.content.Context;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalbelor.corelib.net.ClientManager;
import com.zalbelor.corelib.net.NetSubscriber;
import com.zalbelor.corelib.utils.ACache;
import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.skymonitoring.model.AppStartDataVO;
import com.zalbelor.skymonitoring.model.CrashDataVO;
import com.zalbelor.skymonitoring.model.CrashInfoEvent;
import com.zalbelor.skymonitoring.model.DeviceAppInfoEvent;
import com.zalbelor.skymonitoring.model.DevicePropertyBean;
import com.zalbelor.skymonitoring.model.NetWorkDataVO;
import com.zalbelor.skymonitoring.model.PerformanceDataVO;
import com.zalbelor.skymonitoring.model.SplashTimeEvent;
import com.zalbelor.skymonitoring.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadUtil {
    /**
     * Read once at class load from CUtils, so CUtils must be ready before any method here is first
     * used; every permission request and cache lookup below uses this context.
     */
    private static Context appContext = CUtils.getContext();
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 上传网络访问数据
     */
    public static void uploadNetWorkData(final NetWorkDataVO networkBean) throws Exception {
        // Unlike the other uploads, this one checks no ACache entry, so every call asks for the
        // permission and, if it is granted, posts the record.
        RxPermissions.getInstance(appContext)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // aBoolean is the permission result; false ends the flow silently, with no
                        // retry.
                        if (aBoolean) {
                            // The caller's bean is modified in place, gaining device properties
                            // before it is sent.
                            networkBean.setDeviceProperty(new DevicePropertyBean());
                            // The request runs on Schedulers.io() and reports back on the main
                            // thread, where both success and failure are ignored.
                            ClientManager.getClient().createService(ApiService.class)
                                    .saveNetWorkData(networkBean)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new NetSubscriber<String>() {
                                        @Override
                                        public void onFailure(String code, String msg) {

                                        }

                                        @Override
                                        public void onSuccess(String bean) {

                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 上传开屏时间
     * @param splashTimeEvent 首屏时间对象
     */
    public static void uploadSplashTime(final SplashTimeEvent splashTimeEvent) {
        // Only the exact string "2" under firstOpen skips the upload; a null or any other value
        // lets it proceed, because equals is called on the literal.
        if (!"2".equals(ACache.get(appContext).getAsString("firstOpen"))) {
            RxPermissions.getInstance(appContext)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The payload is assembled only after permission is granted, so a
                                // denied request never reads the splash event.
                                AppStartDataVO appStartData = new AppStartDataVO();
                                appStartData.setDeviceProperty(new DevicePropertyBean());
                                AppStartDataVO.StartAppDataBean bean = new AppStartDataVO.StartAppDataBean();
                                // The duration is turned into text with String.valueOf, while the
                                // start time is passed on exactly as the event returns it.
                                bean.setDuriationTime(String.valueOf(splashTimeEvent.getDuriationTime()));
                                bean.setStartTime(splashTimeEvent.getStartTime());
                                appStartData.setStartAppData(bean);
                                ClientManager.getClient().createService(ApiService.class)
                                        .saveStartAppData(appStartData)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new NetSubscriber<String>() {
                                            // Both callbacks are empty, and the firstOpen entry is
                                            // never written here, so repeated calls keep uploading
                                            // while it is not "2".
                                            @Override
                                            public void onFailure(String code, String msg) {

                                            }

                                            @Override
                                            public void onSuccess(String bean) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * 上传手机错误日志
     */
    public static void uploadCrashInfo(final CrashInfoEvent crashInfoEvent) {
        // Gated like the splash upload, but on the crash key: only the exact string "2" stops it.
        if (!"2".equals(ACache.get(appContext).getAsString("crash"))) {
            RxPermissions.getInstance(appContext)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The event's five crash fields are copied one by one into a
                                // CrashDataBean, which is then wrapped with device properties as
                                // the request body.
                                CrashDataVO crashInfoVO = new CrashDataVO();
                                CrashDataVO.CrashDataBean crashBean = new CrashDataVO.CrashDataBean();
                                crashBean.setCrashQueue(crashInfoEvent.getCrashQueue());
                                crashBean.setBundleName(crashInfoEvent.getBundleName());
                                crashBean.setBundleVersion(crashInfoEvent.getBundleVersion());
                                crashBean.setCrashThread(crashInfoEvent.getCrashThread());
                                crashBean.setCrashDescription(crashInfoEvent.getCrashDescription());
                                crashInfoVO.setCrashData(crashBean);
                                crashInfoVO.setDeviceProperty(new DevicePropertyBean());
                                ClientManager.getClient().createService(ApiService.class)
                                        .saveCrashData(crashInfoVO)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new NetSubscriber<String>() {
                                            // As with the other uploads, the crash entry is not
                                            // updated after sending, so another call sends again
                                            // while the key is not "2".
                                            @Override
                                            public void onFailure(String code, String msg) {

                                            }

                                            @Override
                                            public void onSuccess(String bean) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * 上传性能数据
     */
    public static void uploadDeviceAppInfo(final DeviceAppInfoEvent event) {
        // The upload proceeds if any of the cpu, memory or fps entries differs from "2". For
        // example, cpu="2", memory="2" and fps missing still uploads; only all three equal to "2"
        // skips it. Once it runs, all three metrics are sent, whichever entry let it through.
        if (!"2".equals(ACache.get(appContext).getAsString("cpu"))
                || !"2".equals(ACache.get(appContext).getAsString("memory"))
                || !"2".equals(ACache.get(appContext).getAsString("fps"))) {
            RxPermissions.getInstance(appContext)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                PerformanceDataVO performanceData = new PerformanceDataVO();
                                // Although the body holds a list, each call sends one sample: a
                                // single bean with the three metrics and the three warning-page
                                // fields from the event.
                                List<PerformanceDataVO.PerformanceDataBean> appInfoList = new ArrayList<>();
                                PerformanceDataVO.PerformanceDataBean infoBean = new PerformanceDataVO.PerformanceDataBean();
                                infoBean.setCpu(event.getCpu());
                                infoBean.setFps(event.getFps());
                                infoBean.setMemory(event.getMemory());
                                infoBean.setWarningCpuPage(event.getWarningCpuPage());
                                infoBean.setWarningMemoryPage(event.getWarningMemoryPage());
                                infoBean.setWarnningFpsPage(event.getWarnningFpsPage());
                                appInfoList.add(infoBean);
                                performanceData.setPerformanceData(appInfoList);
                                performanceData.setDeviceProperty(new DevicePropertyBean());
                                ClientManager.getClient().createService(ApiService.class)
                                        .savePerformanceData(performanceData)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new NetSubscriber<String>() {
                                            @Override
                                            public void onFailure(String code, String msg) {

                                            }

                                            @Override
                                            public void onSuccess(String bean) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }
}
