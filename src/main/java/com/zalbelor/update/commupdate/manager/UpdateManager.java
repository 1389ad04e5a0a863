/*
 * Drives the update flow by holding the app id, minimum code version and callback listener, and by
 * starting the background tasks that check for updates. getInit keeps one shared instance,
 * although the constructor is public too. checkCordovaResource goes straight to the resource
 * check, while the deprecated checkVersion overloads hand a caller-given URL to
 * HttpRequestAsyncTask instead. showUploadDialogByVersion maps an APK's update level to a forced
 * dialog, an optional dialog or no dialog. Each path then either downloads the APK through
 * DownloadAPKAsyncTask or moves on to the resource check using the stored fields.
 */
package com.zalbelor.update.commupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvovan.libcore.net.ServerSettings;
import com.zalbelor.update.commupdate.R;
import com.zalbelor.update.commupdate.bean.AppVersionBean.ApkInfo;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.http.DownloadAPKAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestVersionAsyncTask;

public class UpdateManager {
    //强制更新
    public static final int FORCE_UPDATE = 2;
    //提示更新
    public static final int CHANGE_UPDATE = 1;

    //不用更新
    public static final int UN_UPDATE = 3;

    private Context mContext;
    /**
     * mAppId and minVersion form the query for every resource check that the dialogs start.
     * checkCordovaResource sets them, but the checkVersion paths do not, so callers of those must
     * call setAppId and setMinVersion first.
     */
    public String mAppId;
    public String minVersion;
    /**
     * Passed to ApkInfo.isForceUpdate; it starts at 0 and nothing in this class assigns it.
     */
    public  static int curVersion=0;
    /**
     * Holds whatever listener the latest checkVersion or checkCordovaResource call supplied, and
     * is null before either call; dialog callbacks pass it on.
     */
    private HttpRequestCallBackListener mListener;
    /**
     * HttpRequestVersionAsyncTask appends its request path to this base; as a static field it is
     * resolved once, when the class loads.
     */
    public static String htmlBaseUrl = ServerSettings.url("https://mmp.updates.example/");
    private static UpdateManager init = null;

    public UpdateManager(Context context){
        mContext = context;
    }


    /**
     * The instance is created lazily with the first context given. Later calls return that same
     * instance and ignore their argument, so it keeps the first context.
     */
    public static UpdateManager getInit(Context context){
        if (init == null){
            init = new UpdateManager(context);
        }
        return init;
    }


    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }


    /**
     * 此方法已废弃,不要再使用
     *
     * 请使用checkCordovaResource
     */
    @Deprecated
    public void showUploadDialogByVersion(final ApkInfo info,boolean needToast){
        // Each branch returns early if the Activity is finishing, so no dialog or request starts
        // for a closing screen. A result that matches none of the three constants does nothing.
        switch (info.isForceUpdate(curVersion)) {
            case FORCE_UPDATE:
                if (((Activity)mContext).isFinishing()){
                    return;
                }
                showForceUpdateDialog(info,needToast);
                break;
            case CHANGE_UPDATE:
                if (((Activity)mContext).isFinishing()){
                    return;
                }
                showChangeUpdateDialog(info,needToast);
                break;
            case UN_UPDATE:
                if (((Activity)mContext).isFinishing()){
                    return;
                }
                // With no APK update the flow goes straight to the resource check, without a local
                // resource version, so that task compares against 0.0.0.
                new HttpRequestVersionAsyncTask(mContext, mListener).execute(mAppId,minVersion);
            default:
                break;
        }
    }
    /**
     * 强制更新弹出提示框
     * @param info
     */
    private void showForceUpdateDialog(final ApkInfo info,boolean needToast){
        // needToast selects the custom dialog_base layout; otherwise a stock AlertDialog is built.
        if(needToast){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View dialog_view = View.inflate(mContext,R.layout.dialog_base,null);
            builder.setView(dialog_view);
            // The dialog cannot be cancelled and its cancel button is hidden below, so the only
            // way out is the confirm button, which downloads the APK.
            builder.setCancelable(false);

            TextView title = (TextView) dialog_view.findViewById(R.id.tv_title);
            TextView contenttxt = (TextView) dialog_view.findViewById(R.id.tv_content);
            Button cancle = (Button) dialog_view.findViewById(R.id.btn_cancel);
            Button confirm = (Button) dialog_view.findViewById(R.id.btn_confirm);


            final AlertDialog dialog = builder.create();

            //auto detect size
            dialog.show();
            // Once the dialog is shown, its window is set to wrap its content and given a
            // transparent background.
            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width=  WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height=   WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setBackgroundDrawableResource(R.color.com_transparent);

            dialog.getWindow().setAttributes(layoutParams);


            cancle.setVisibility(View.GONE);
            contenttxt.setText(createApkInfo(info));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new HttpRequestVersionAsyncTask(mContext, mListener).execute(mAppId,minVersion);
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadAPKAsyncTask task = new DownloadAPKAsyncTask(mContext);
                    task.execute(info);
                    dialog.dismiss();
                }
            });
        }else{
            // The stock variant offers only the update button and cannot be cancelled, so here too
            // the user can only start the download.
            new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(createApkInfo(info))
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadAPKAsyncTask task = new DownloadAPKAsyncTask(mContext);
                            task.execute(info);
                        }
                    }).setCancelable(false).show();
        }
    }
    /**
     * 提示更新弹出提示框
     * @param info
     */
    private void showChangeUpdateDialog(final ApkInfo info,boolean needToast){
        // Uses the same layout as the forced dialog, but the cancel button stays visible. Cancel
        // moves on to the resource check, confirm downloads the APK, and either button closes the
        // dialog.
        if(needToast){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View dialog_view = View.inflate(mContext,R.layout.dialog_base,null);
            builder.setView(dialog_view);
            builder.setCancelable(false);

            TextView title = (TextView) dialog_view.findViewById(R.id.tv_title);
            TextView contenttxt = (TextView) dialog_view.findViewById(R.id.tv_content);
            Button cancle = (Button) dialog_view.findViewById(R.id.btn_cancel);
            Button confirm = (Button) dialog_view.findViewById(R.id.btn_confirm);

            final AlertDialog dialog = builder.create();

            //auto detect size
            dialog.show();
            android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width=  WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height=   WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setBackgroundDrawableResource(R.color.com_transparent);
            dialog.getWindow().setAttributes(layoutParams);

            contenttxt.setText(createApkInfo(info));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new HttpRequestVersionAsyncTask(mContext, mListener).execute(mAppId,minVersion);
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadAPKAsyncTask task = new DownloadAPKAsyncTask(mContext);
                    task.execute(info);
                    dialog.dismiss();
                }
            });
        }else{
            new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(createApkInfo(info))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadAPKAsyncTask task = new DownloadAPKAsyncTask(mContext);
                            task.execute(info);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the APK update still continues to the resource check, so
                            // the flow does not stop here.
                            new HttpRequestVersionAsyncTask(mContext, mListener).execute(mAppId, minVersion);
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .show();
        }
    }
    /**
     *
     * 此方法已废弃,不要再使用
     *
     * 请使用checkCordovaResource
     */
    @Deprecated
    public void checkVersion(String Url,String appID ,String minCodeVersion, String curCodeVersion,
                             HttpRequestCallBackListener mListener){
        // The listener is stored so that dialog callbacks started later can pass it to the
        // resource check; this overload passes false for needToast.
        this.mListener = mListener;
        new HttpRequestAsyncTask(mContext,this.mListener,false).execute(Url,appID ,minCodeVersion,curCodeVersion);
    }
    /**
     *
     * 此方法已废弃,不要再使用
     *
     * 请使用checkCordovaResource
     */
    @Deprecated
    public void checkVersion(String Url,String appID ,String minCodeVersion, String curCodeVersion,
                             HttpRequestCallBackListener mListener,boolean needToast){
        this.mListener = mListener;
        new HttpRequestAsyncTask(mContext,this.mListener,needToast).execute(Url,appID ,minCodeVersion,curCodeVersion);
    }

    /**
     * 启动检查代码是否需要更新和资源是否需要更新过程
     */
    public void checkCordovaResource(String appID ,String minCodeVersion, String curCodeVersion,
                             HttpRequestCallBackListener mListener){
        // These fields are set before the task starts, so later dialog callbacks reuse the same
        // app id, minimum version and listener.
        mAppId = appID;
        minVersion = minCodeVersion;
        this.mListener = mListener;

        // A null context is only logged; the task is still created with it.
        if(mContext == null){
            Log.e("updateManager", "context is null");
        }
        // curCodeVersion becomes the task's third parameter, the local resource version that it
        // compares with the server's.
        new HttpRequestVersionAsyncTask(mContext, mListener).execute(appID, minCodeVersion, curCodeVersion);

    }
    /**
     * 获取更新的提示信息
     * @param info
     */
    private String createApkInfo(ApkInfo info){
        // Splits the semicolon-separated version notes and puts each one on its own line, ending
        // in a newline. Example: Fix login;Faster start becomes two lines. String.split drops
        // trailing empty parts, so a final semicolon adds no blank line.
        String data = info.getVersionInfo();
        String[] spiltdata = data.split(";");
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<spiltdata.length;i++){
            sb.append(spiltdata[i]).append("\n");
        }
        return sb.toString();
    }

    /**
     * 让布局填满状态栏以下的屏幕
     */
    private void setParams(ViewGroup.LayoutParams param){
        // The width is set to the full screen width and the height to the screen height minus the
        // top of the visible display frame. Example: a 1080 by 1920 screen with a 72-pixel status
        // bar gives 1080 by 1848.
        DisplayMetrics dM = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dM);
        Rect frame = new Rect();
        (( Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        param.height = (dM.heightPixels - statusBarHeight);
        param.width = (dM.widthPixels);
    }
}
