/*
 * Takes over uncaught exceptions. It gathers the app version and android.os.Build fields into a
 * map, turns them and the exception chain into a CrashInfoEvent, and hands that to
 * UploadUtil.uploadCrashInfo before the process ends. uncaughtException drives the flow through
 * handleException, which calls collectDeviceInfo and then saveCrashReport. The device map persists
 * across calls and is overwritten key by key.
 */
package com.zalbelor.skymonitoring.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalbelor.skymonitoring.model.CrashInfoEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。 如果程序出现了未捕获异常默认情况下会出现一个强行关闭对话框
 * 实现该接口并注册为程序中的默认未捕获异常处理 这样当未捕获异常发生时，就可以做些异常处理操作 例如：收集异常信息，发送错误报告等。
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录或上传错误信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 保存设备信息和异常信息
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * 时间格式化
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Must be non-null when a crash is handled, because both collectDeviceInfo and saveCrashReport
     * call methods on it.
     */
    private Context context;
    /**
     * 系统默认UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Private, so instances can only be created from inside this class.
     */
    private CrashHandler() {
    }

    // 该方法会在程序崩溃的时候回调
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException runs first in every case. The default handler is used only when
        // handleException returns false, which happens only for a null throwable, and a default
        // handler exists. Every other path, including a handled crash, ends the process with exit
        // status 0.
        if (!handleException(ex, thread) && defaultHandler != null) {
            // 用户自己没有处理错误，那就交给系统处理吧！！！
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //干掉当前的程序
            System.exit(0);

        }
    }


    /**
     * 自定义异常处理,收集错误信息,发送到服务器
     *
     * @return true: 如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex, Thread thread) {
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(context);
        //上报错误信息
        saveCrashReport(ex, thread);
        return true;
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is stored as the text null, so every map value stays
                // non-null.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads each field Build declares, passing null as the instance. A field that throws, such
        // as one whose value is null and so fails on toString, is skipped silently.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存错误信息到后台
     *
     * @param ex
     */
    private void saveCrashReport(Throwable ex, Thread thread) {
        ex.printStackTrace();
        // Device lines come first, each as key=value on its own line, in HashMap order, which is
        // unspecified; the stack traces follow.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the top trace, each cause is printed in turn, walking getCause until it returns
        // null.
        Throwable caus = ex.getCause();
        while (caus != null) {
            caus.printStackTrace(printWriter);
            caus = caus.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        //上报日志规则
        CrashInfoEvent crashInfoEvent = new CrashInfoEvent();
        // crashQueue gets the crashing thread's name, crashThread the stack trace of the top
        // exception, and crashDescription the device lines and traces built above.
        crashInfoEvent.setCrashQueue(thread.getName());
        crashInfoEvent.setBundleName(context.getPackageName());
        crashInfoEvent.setBundleVersion(Util.getAppVersionName(context));
        crashInfoEvent.setCrashThread(Log.getStackTraceString(ex));
        crashInfoEvent.setCrashDescription(sb.toString());
        crashInfoEvent.setAppName(Util.getAppName(context));
        // Once this returns, uncaughtException calls System.exit on the crashing thread.
        UploadUtil.uploadCrashInfo(crashInfoEvent);
    }
}
