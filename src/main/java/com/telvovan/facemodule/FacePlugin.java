/*
 * Bridges JavaScript calls to native ID-card scanning and face liveness detection screens, and
 * returns their images as JSON. execute stores the caller's CallbackContext and maps the action
 * and its argument to a card side or to liveness. The start methods then request camera and
 * storage permissions before launching the SDK activity with request code 1001 or 1002.
 * onActivityResult reads the returned extras, Base64-encodes the images and answers whichever
 * context was stored last. Two separate helpers fetch SDK licenses on an IO thread and report to a
 * FaceCallBack on the main thread.
 */
package com.telvovan.facemodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.bean.FaceResultBean;
import com.megvii.livenesslib.util.ConUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.telvovan.utilmodule.StorageUtils;
import com.telvovan.utilmodule.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FacePlugin extends CordovaPlugin {
    /**
     * Shared by execute, onRestoreStateForActivityResult and onActivityResult. A second execute
     * call before a screen returns replaces it, so that screen's result answers the newer call.
     */
    private CallbackContext callbackContext;

    /**
     * Created in initialize from mActivity; both start methods use it, so initialize must have run
     * before execute.
     */
    private RxPermissions rxPermissions;
    /**
     * Request codes let onActivityResult tell which screen returned: 1001 for the ID-card scan,
     * 1002 for liveness.
     */
    private static int ID_CARD_REQUEST_CODE = 1001;
    private static int LIVENESS_REQUEST_CODE = 1002;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        rxPermissions = new RxPermissions(mActivity);
    }

    /**
     * 检测身份证授权
     */
    public void checkIdCardLicense(final Context context, final FaceCallBack back) {
        // The body runs on an IO thread. It registers an ID-card quality license manager, fetches
        // a license over the network keyed by ConUtil's device UUID string, and emits the cached
        // license value, which is observed on the main thread.
        Observable
                .create(new Observable.OnSubscribe<Long>() {
                    @Override
                    public void call(Subscriber<? super Long> subscriber) {
                        try {
                            Manager manager = new Manager(context);
                            IDCardQualityLicenseManager idCardLic = new IDCardQualityLicenseManager(context);
                            manager.registerLicenseManager(idCardLic);
                            manager.takeLicenseFromNetwork(ConUtil.getUUIDString(context));
                            // Emits whatever checkCachedLicense returns after the fetch; the
                            // observer counts only a value greater than zero as a valid license.
                            subscriber.onNext(idCardLic.checkCachedLicense());
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            // An exception completes the stream without emitting a value, so
                            // neither onSuccess nor onError is called.
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        // A cached value of 0 or below reports 联网失败 through onError; a null back
                        // makes both branches do nothing.
                        if (time > 0) {
                            if (back != null) {
                                back.onSuccess();
                            }
                        } else {
                            if (back != null) {
                                back.onError("联网失败");
                            }
                        }
                    }
                });
    }

    /**
     * 检测活体授权
     */
    public void checkLivenessLicense(final Context context, final FaceCallBack back) {
        // Same flow as checkIdCardLicense, but it registers a LivenessLicenseManager, so it checks
        // the liveness license instead.
        Observable
                .create(new Observable.OnSubscribe<Long>() {
                    @Override
                    public void call(Subscriber<? super Long> subscriber) {
                        try {
                            Manager manager = new Manager(context);
                            LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(context);
                            manager.registerLicenseManager(livenessLicenseManager);
                            manager.takeLicenseFromNetwork(ConUtil.getUUIDString(context));
                            subscriber.onNext(livenessLicenseManager.checkCachedLicense());
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            // As in the ID-card check, an exception ends the stream with no value
                            // and no callback.
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        if (time > 0) {
                            if (back != null) {
                                back.onSuccess();
                            }
                        } else {
                            if (back != null) {
                                back.onError("联网失败");
                            }
                        }
                    }
                });
    }

    /**
     * 人脸
     *
     * @param action          openFaceIdCard 或 openFaceLiveDetection
     * @param callbackContext 回调
     * @return true
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that onActivityResult can answer this call after the launched
        // screen closes.
        this.callbackContext = callbackContext;
        if (action.equals("openFaceIdCard")) {
            // The argument is read only when checkParamVaild(args, 1, callbackContext) returns
            // true; otherwise nothing is started here and true is still returned.
            if (checkParamVaild(args, 1, callbackContext)) {
                String data = args.optString(0);
                // idcard_front maps to side 0 and idcard_back to side 1; any other string, or a
                // missing entry, is answered with 参数错误.
                if ("idcard_front".equals(data)) {
                    startIdCardScan(0);
                } else if ("idcard_back".equals(data)) {
                    startIdCardScan(1);
                } else {
                    callbackContext.error("参数错误");
                }
            }
        } else if (action.equals("openFaceLiveDetection")) {
            // This action reads no arguments; permission handling and the result both arrive
            // asynchronously.
            startLivenessDetection();
        } else {
            // Unknown actions defer to CordovaPlugin; recognized ones return true even after
            // reporting an error.
            return super.execute(action, args, callbackContext);
        }
        return true;
    }

    //核身
    private void startIdCardScan(final int side) {
        /**
         * 申请系统权限
         */
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    // Camera, write-storage and read-storage permissions are requested together;
                    // onNext receives the grant result, and only true launches the scanner.
                    @Override
                    public void onCompleted() {
                    }

                    // Errors and completion are ignored; only onNext acts.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    public void handlePermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(mActivity, IDCardScanActivity.class);
                            boolean vertical = false; //  竖屏为True，横屏为False
                            // The side extra tells the scan screen which face of the card is
                            // wanted, using the same 0 or 1 chosen in execute.
                            intent.putExtra("side", side);
                            intent.putExtra("isvertical", vertical);
                            // Launching through cordova.startActivityForResult routes the result
                            // back to this plugin's onActivityResult with ID_CARD_REQUEST_CODE.
                            cordova.startActivityForResult(FacePlugin.this, intent, ID_CARD_REQUEST_CODE);
                        } else {
                            // On denial only a tip naming the camera is shown; callbackContext
                            // receives no error.
                            ToolUtils.showPermissionDeniedTip(mActivity, "相机");
                        }
                    }
                });
    }

    //活体检测
    private void startLivenessDetection() {
        /**
         * 申请系统权限
         */
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    // Uses the same permission set as the ID-card scan. A grant launches
                    // LivenessActivity with no extras under LIVENESS_REQUEST_CODE.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    public void handlePermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            cordova.startActivityForResult(FacePlugin.this, new Intent(mActivity, LivenessActivity.class),
                                    LIVENESS_REQUEST_CODE);
                        } else {
                            ToolUtils.showPermissionDeniedTip(mActivity, "相机");
                        }
                    }
                });
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        super.onRestoreStateForActivityResult(state, callbackContext);
        // Cordova passes a restored context when the activity was recreated while the screen was
        // open; a null one keeps the current field instead of clearing it.
        if (callbackContext != null) {
            this.callbackContext = callbackContext;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is answered with 已取消, whichever screen returned.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ID_CARD_REQUEST_CODE) {
                // A null image is answered with 识别身份证异常 and returns early, the only path that
                // skips super.onActivityResult.
                byte[] idCardImg = data.getByteArrayExtra("idcardImg");
                if (idCardImg == null) {
                    callbackContext.error("识别身份证异常");
                    return;
                }
                // Base64.DEFAULT wraps lines every 76 characters, so the result string contains
                // line breaks.
                String result = Base64.encodeToString(idCardImg, Base64.DEFAULT);
                Map<String, Object> map = new HashMap<>();
                map.put("result", result);
                // A missing side extra defaults to 0 and is reported as idcard_front; any nonzero
                // value is reported as idcard_back.
                int side = data.getIntExtra("side", 0);
                if (side == 0) {
                    map.put("idcard_state", "idcard_front");
                } else {
                    map.put("idcard_state", "idcard_back");
                }
                // The reply has two keys: result, holding the Base64 image, and idcard_state,
                // naming the side.
                final JSONObject jsonobjec = new JSONObject(map);
                LOG.d(FacePlugin.class.getSimpleName(), "jsonobjec = " + jsonobjec.toString());
                callbackContext.success(jsonobjec);
            } else if (requestCode == LIVENESS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The SDK result arrives as a serializable FaceResultBean; a null type means
                    // detection passed.
                    FaceResultBean resultBean = (FaceResultBean) data.getSerializableExtra("faceResultBean");
                    if (resultBean.getType() == null) {
                        handleFaceResult(resultBean);
                    } else {//识别失败
                        // Each listed failure type maps to its own message; any type not listed
                        // falls through to the 9999 code.
                        if (resultBean.getType() == Detector.DetectionFailedType.ACTIONBLEND) {
                            callbackContext.error("识别未通过，请尽可能按提示操作");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.FACENOTCONTINUOUS) {
                            callbackContext.error("由于人脸动作过快导致的非连续");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.TIMEOUT) {
                            callbackContext.error("操作超时，请在有效时间内完成操作");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.NOTVIDEO) {
                            callbackContext.error("识别未通过，请重试(错误码:0001)");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.FACELOSTNOTCONTINUOUS) {
                            callbackContext.error("识别未通过，请重试(错误码:0002)");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.MASK) {
                            callbackContext.error("识别未通过，请重试(错误码:0003)");
                        } else if (resultBean.getType() == Detector.DetectionFailedType.TOOMANYFACELOST) {
                            callbackContext.error("识别未通过，请重试(错误码:0004)");
                        } else {
                            callbackContext.error("识别未通过，请重试(错误码:9999)");
                        }
                    }
                }
            }
        } else {
            callbackContext.error("已取消");
        }
        // Called after handling on every path except the early return for a missing ID-card image.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves each present image under a fixed file name in the storage directory. Each image is
     * Base64-encoded only when the save returned a file, so a missing or unsaved image leaves its
     * entry null.
     */
    private void handleFaceResult(FaceResultBean resultBean) {
        List<File> imgs = new ArrayList<>();
        // 从FaceResultBean类中获取活体检测图片数据，具体图片含义请查看FaceResultBean里注释。
        String image_best = null;
        String image1 = null;
        String image2 = null;
        String image3 = null;
        String env1 = null;
        if (resultBean.getImageBestData() != null) {
            // The same fixed file name is used on every call.
            File bestFile = ToolUtils.saveBytesToFile(resultBean.getImageBestData(), StorageUtils.getStorageDirectory(mActivity).getAbsolutePath(), "imageBest.jpg");
            imgs.add(bestFile);
            if (bestFile != null) {
                image_best = Base64.encodeToString(resultBean.getImageBestData(), Base64.DEFAULT);
            }
        }
        if (resultBean.getImageEnvData() != null) {
            File envFile = ToolUtils.saveBytesToFile(resultBean.getImageEnvData(), StorageUtils.getStorageDirectory(mActivity).getAbsolutePath(), "imageEnv.jpg");
            imgs.add(envFile);
            if (envFile != null) {
                env1 = Base64.encodeToString(resultBean.getImageEnvData(), Base64.DEFAULT);
            }
        }
        if (resultBean.getImageAction1() != null) {
            File action1File = ToolUtils.saveBytesToFile(resultBean.getImageAction1(), StorageUtils.getStorageDirectory(mActivity).getAbsolutePath(), "imageAction1.jpg");
            imgs.add(action1File);
            if (action1File != null) {
                image1 = Base64.encodeToString(resultBean.getImageAction1(), Base64.DEFAULT);
            }
        }
        if (resultBean.getImageAction2() != null) {
            File action2File = ToolUtils.saveBytesToFile(resultBean.getImageAction2(), StorageUtils.getStorageDirectory(mActivity).getAbsolutePath(),
                    "imageAction2.jpg");
            imgs.add(action2File);
            if (action2File != null) {
                image2 = Base64.encodeToString(resultBean.getImageAction2(), Base64.DEFAULT);
            }
        }
        if (resultBean.getImageAction3() != null) {
            File action3File = ToolUtils.saveBytesToFile(resultBean.getImageAction3(), StorageUtils.getStorageDirectory(mActivity).getAbsolutePath(), "imageAction3.jpg");
            imgs.add(action3File);
            if (action3File != null) {
                image3 = Base64.encodeToString(resultBean.getImageAction3(), Base64.DEFAULT);
            }
        }
        // Each value is a Base64 string or null, nested under faceIdDictImage in the reply.
        Map<String, Object> imgMap = new HashMap<>();
        imgMap.put("image_best", image_best);
        imgMap.put("image_env", env1);
        imgMap.put("image_action1", image1);
        imgMap.put("image_action2", image2);
        imgMap.put("image_action3", image3);
        Map<String, Object> map = new HashMap<>();
        // The reply pairs getDelta's value with state 1 and the image map.
        map.put("faceIdDelta", resultBean.getDelta());
        map.put("state", 1);
        map.put("faceIdDictImage", imgMap);
        final JSONObject jsonobjec = new JSONObject(map);
        LOG.d(FacePlugin.class.getSimpleName(), "jsonobjec = " + jsonobjec.toString());
        callbackContext.success(jsonobjec);
    }

    /**
     * Retrofit description of a form-encoded POST whose path embeds uid. Its fields carry the
     * delta, the five Base64 images and identity details, and the response body is emitted as a
     * String.
     */
    interface upApi {
        @FormUrlEncoded
        @POST("v1/upload/user/{uid}/android/compareImage")
        Observable<String> uploadFace(@Path("uid") String uid,
                                      @Field("delta") String delta,
                                      @Field("businessType") String businessType,
                                      @Field("pid") String pid,
                                      @Field("imageBest") String imageBest,
                                      @Field("imageEnv") String imageEnv,
                                      @Field("imageAction1") String imageAction1,
                                      @Field("imageAction2") String imageAction2,
                                      @Field("imageAction3") String imageAction3,
                                      @Field("version") String version,
                                      @Field("userName") String userName,
                                      @Field("idCard") String idCard);
    }

    /**
     * Receives the outcome of the license checks: onSuccess for a positive cached license, onError
     * with a message otherwise.
     */
    public interface FaceCallBack {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Raw Observer that casts each item to String and forwards it to onResult; a non-String item
     * throws ClassCastException. onCompleted, onError and onResult are all empty here.
     */
    static class StringResultObserver implements Observer {
        StringResultObserver() {
        }

        public void onCompleted() {
        }

        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            this.onResult((String) o);
        }

        public void onResult(String string) {
        }
    }
}
