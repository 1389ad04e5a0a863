/*
 * Sends collected monitor data to the server and removes local copies once the server accepts
 * them. Each file upload wraps the given file as the multipart part "file" named monitor_info.zip,
 * adds a JSON text part built from new UploadBodyInfo device and product beans, and calls an
 * IServerApi method on the io scheduler. The reply reaches the matching handle method on the
 * Android main thread, where code 0 deletes that monitor's directory; any other code, or a
 * transport error, only logs, so the local data stays. uploadCompositeInfo2 instead posts per-URL
 * timing figures read from DBManager.
 */
package com.telvovan.appmonitor.http;

import android.util.Log;

import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CompositeInfo;
import com.telvovan.appmonitor.model.UploadBodyInfo;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.GsonConvert;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadUtil {

    /**
     * Uploads one crash archive; on code 0, handleCrashResponse removes the whole tree at
     * ExceptionMonitor.exceptionPath.
     */
    public static void uploadCrashFile(File file) {
        // 构建表单 Body
        MultipartBody.Part crashFile = MultipartBody.Part.createFormData("file", "monitor_info.zip",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        // Both beans are created with no arguments and nothing is set on them here, so any device
        // and product details they carry come from the bean classes themselves.
        UploadBodyInfo.DeviceBean deviceBean = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean productBean = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(deviceBean, productBean);

        // A null media type leaves this part without a Content-Type header; its content is the
        // Gson JSON of the freshly built beans.
        RequestBody bodyInfoStr = RequestBody.create(null, GsonConvert.toJson(bodyInfo));
        // Nothing runs until subscribe; the request then goes out on an io thread, and every
        // callback, including the deletion in the handler, runs on the main thread.
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(crashFile,
                bodyInfoStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the exception is dropped after logging and the crash
                        // directory stays on disk.
                        Log.e("AppMonitor", "UploadUtil uploadCrashInfo error");
                    }

                    // Called with the decoded BaseResponse for the reply; onCompleted then follows
                    // and does nothing.
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleCrashResponse(response);
                    }
                });
    }

    /**
     * The code is logged first so a rejected reply still shows its value; 0 is the only value that
     * triggers deletion.
     */
    private static void handleCrashResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadCrashInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadCrashInfo success");
            FileUtil.deleteRecursively(new File(ExceptionMonitor.exceptionPath));
        }
    }

    /**
     * Same request shape as uploadCrashFile but sent through uploadNetErrorInfo; success also
     * empties the request table.
     */
    public static void uploadNetErrorFile(File file) {
        // 构建表单 Body
        MultipartBody.Part netErrorFile = MultipartBody.Part.createFormData("file", "monitor_info.zip",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        UploadBodyInfo.DeviceBean deviceBean = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean productBean = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(deviceBean, productBean);

        RequestBody bodyInfoStr = RequestBody.create(null, GsonConvert.toJson(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadNetErrorInfo(netErrorFile,
                bodyInfoStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed network-error upload leaves both the table rows and the files
                        // at NetworkMonitor.netErrorPath in place.
                        Log.e("AppMonitor", "UploadUtil uploadNetErrorInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleNetErrorResponse(response);
                    }
                });
    }

    private static void handleNetErrorResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadNetErrorInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadNetErrorInfo success");
            // The table is cleared before the error files are deleted, so after success neither
            // store holds the uploaded requests, and the next uploadCompositeInfo2 only averages
            // requests recorded afterwards.
            DBManager.getInstance().clearNetListInfo();
            FileUtil.deleteRecursively(new File(NetworkMonitor.netErrorPath));
        }
    }

    /**
     * ANR archives go through the same uploadCrashInfo endpoint as crash files; only the directory
     * removed on success, ANRMonitor.anrPath, differs.
     */
    public static void uploadANRFile(File file) {
        // 构建表单 Body
        MultipartBody.Part anrFile = MultipartBody.Part.createFormData("file", "monitor_info.zip",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        UploadBodyInfo.DeviceBean deviceBean = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean productBean = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(deviceBean, productBean);

        RequestBody bodyInfoStr = RequestBody.create(null, GsonConvert.toJson(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(anrFile,
                bodyInfoStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadANRInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleANRResponse(response);
                    }
                });
    }

    private static void handleANRResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadANRInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadANRInfo success");
            FileUtil.deleteRecursively(new File(ANRMonitor.anrPath));
        }
    }

    /**
     * Block archives also use uploadCrashInfo; a code 0 reply removes BlockMonitor.blockPath.
     */
    public static void uploadBlockFile(File file) {
        // 构建表单 Body
        MultipartBody.Part blockFile = MultipartBody.Part.createFormData("file", "monitor_info.zip",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        UploadBodyInfo.DeviceBean deviceBean = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean productBean = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(deviceBean, productBean);

        RequestBody bodyInfoStr = RequestBody.create(null, GsonConvert.toJson(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(blockFile,
                bodyInfoStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadBlockInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleBlockResponse(response);
                    }
                });
    }

    private static void handleBlockResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadBlockInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadBlockInfo success");
            FileUtil.deleteRecursively(new File(BlockMonitor.blockPath));
        }
    }

    /**
     * Posts a CompositeInfo built from the static CommonInfo identity fields and the per-URL
     * response-time beans, with no file part.
     */
    public static void uploadCompositeInfo2() {
        CompositeInfo compositeInfo = new CompositeInfo();
        // 通用参数
        compositeInfo.setProductName(CommonInfo.productName);
        compositeInfo.setPlatform(CommonInfo.terminal);
        compositeInfo.setEnv(CommonInfo.appEnvironment);
        compositeInfo.setDeviceId(CommonInfo.deviceID);

        // 接口响应时间
        compositeInfo.setNetwork(DBManager.getInstance().queryNetworkBeans());

        RetrofitUtil.getInstance().getServerApi().uploadCompositeInfo(compositeInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the composite post fails, the per-URL figures are simply not sent;
                        // they are rebuilt from the table on the next call.
                        Log.e("AppMonitor", "UploadUtil uploadCompositeInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleCompositeResponse(response);
                    }
                });
    }

    /**
     * Success only logs: the stored rows are neither cleared nor marked, so a later call reports
     * averages over them again.
     */
    private static void handleCompositeResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadCompositeInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadCompositeInfo success");
        }
    }

    /**
     * Custom report archives use their own uploadReportInfo endpoint; code 0 removes
     * CustomReport.reportPath.
     */
    public static void uploadReportFile(File file) {
        MultipartBody.Part reportFile = MultipartBody.Part.createFormData("file", "monitor_info.zip",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        UploadBodyInfo.DeviceBean deviceBean = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean productBean = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(deviceBean, productBean);

        RequestBody bodyInfoStr = RequestBody.create(null, GsonConvert.toJson(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadReportInfo(reportFile,
                bodyInfoStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure ends here; handleReportResponse is not
                        // called and the report files remain.
                        Log.e("AppMonitor", "UploadUtil uploadReportInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        handleReportResponse(response);
                    }
                });
    }

    private static void handleReportResponse(BaseResponse<String> response) {
        Log.d("AppMonitor",
                "UploadUtil uploadReportInfo onNext:code = " + response.getCode());
        if (response.getCode() == 0) {
            Log.d("AppMonitor", "UploadUtil uploadReportInfo success");
            FileUtil.deleteRecursively(new File(CustomReport.reportPath));
        }
    }
}
