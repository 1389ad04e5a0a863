/*
 * Tracks live activities in a static list and times how long the launch activity lives. The first
 * activity class added becomes the launch class. Each later add of that class restamps startTime
 * and calls FloatWindowUtil.startFloatWindow. Removing an instance of it sends the elapsed time
 * through UploadUtil.uploadSplashTime. Timing needs addActivity before removeActivity, because
 * startTime is only set on add.
 */
package com.zalbelor.skymonitoring;

import android.app.Activity;

import com.zalbelor.skymonitoring.model.SplashTimeEvent;
import com.zalbelor.skymonitoring.utils.FloatWindowUtil;
import com.zalbelor.skymonitoring.utils.UploadUtil;
import com.zalbelor.skymonitoring.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager {

    private final static ActivityManager instance = new ActivityManager();
    private static Class<?> launchClass = null; //启动Activity
    private static final List<Activity> activities = new ArrayList<>();
    private static long startTime;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        if (launchClass == null || launchClass == activity.getClass()) {
            launchClass = activity.getClass();
            startTime = System.currentTimeMillis();
            FloatWindowUtil.startFloatWindow(activity);
        }
    }

    public Activity getTopActivity() {
        // Returns the most recently added activity, or null when none are tracked.
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    public void removeActivity(Activity activity) {
        // The iterator allows removal while looping; every identical entry is removed and
        // finished.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activityItem = iterator.next();
            if (activityItem == activity) {
                iterator.remove();
                activityItem.finish();
            }
        }
        if (launchClass != null && launchClass == activity.getClass()) {
            /**冷启动时间上报*/
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds since the last add of the launch class: added at 1000 and
            // removed at 3500 gives 2500.
            long costTime = endTime - startTime;
            String time = Util.formatDate("yyyy-MM-dd HH:mm:ss", startTime);//统计的启动开始时间
            String version = Util.getAppVersionName(activity);//版本名
            String appName = Util.getAppName(activity);//app的名字
            String packageName = activity.getPackageName();//包名

            SplashTimeEvent timeEvent = new SplashTimeEvent(time, version, appName, packageName, costTime);
            UploadUtil.uploadSplashTime(timeEvent);
        }
    }
}
