/*
 * Collects a bug description, a summary, an assigned developer and picked gallery images, and
 * hands them to the view model for submission. The developer list comes from the cache when the
 * view is set up, and is replaced by login events that arrive on the event bus registered in
 * initData and unregistered in onDestroy. Each picked image is recompressed into a cache file kept
 * in imageFiles, with a matching thumbnail in imagesLayout. On commit with images, the upload runs
 * first and the report is sent from onUploadImgSuccess with the returned URLs; without images, the
 * report is sent at once.
 */
package com.zalbelor.skymonitoring.fragment.BugCommitFragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalbelor.corelib.base.BaseFragment;
import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.corelib.utils.ACache;
import com.zalbelor.corelib.utils.FileUtils;
import com.zalbelor.corelib.utils.ToolUtils;
import com.zalbelor.corelib.utils.UiUtils;
import com.zalbelor.skymonitoring.R;
import com.zalbelor.skymonitoring.activity.LoginActivity;
import com.zalbelor.skymonitoring.model.LoginEvent;
import com.zalbelor.skymonitoring.model.LoginResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class BugCommitFragment extends BaseFragment<BugCommitViewModel> implements IBugCommitView {


    private EditText descEdit;
    private EditText summaryEdit;
    private LinearLayout imagesLayout;
    private TextView addPicView;
    private TextView developerView;
    private Button commitButton;

    /**
     * Write access is requested as well.
     */
    private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stays null until the cached login response or a LoginEvent supplies it; while null, tapping
     * the developer field opens the login screen instead of the picker.
     */
    private List<LoginResponse.DevelopersBean> developers;

    /**
     * 最后选中的开发人员
     */
    private LoginResponse.DevelopersBean selectedDeveloper;
   /**
    * Kept in step with the thumbnails in imagesLayout: addImage appends to both, and each
    * thumbnail's delete button removes its own File from this list.
    */
   private List<File> imageFiles=new ArrayList<>();

    @Override
    protected BaseViewModel createViewModel() {
        // Delegates to the protected factory, so a subclass can supply a different view model by
        // overriding newBugCommitViewModel.
        return newBugCommitViewModel();
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        //注册
        HermesEventBus.getDefault().register(this);
    }

    protected BugCommitViewModel newBugCommitViewModel() {
        return new BugCommitViewModel();
    }

    @Override
    protected View createContentView(ViewGroup container) {
       View rootView= View.inflate(getActivity(), R.layout.monitor_fragment_bug_commit,null);

        descEdit = (EditText) rootView.findViewById(R.id.et_desc);
        summaryEdit = (EditText) rootView.findViewById(R.id.et_summary);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.ll_images);
        addPicView = (TextView) rootView.findViewById(R.id.tv_addpic);
        developerView = (TextView) rootView.findViewById(R.id.tv_kaifa);
        commitButton = (Button) rootView.findViewById(R.id.btn_commit);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        // If nothing is cached, developers stays null and the developer field leads to login.
        LoginResponse loginResponse = (LoginResponse) ACache.get(context).getAsObject("jiraKaifa");
        if (loginResponse != null) {
            developers= loginResponse.getDevelopers();
        }
    }

    /**
     * Runs on the main thread because it writes to developerView. Clearing the text makes
     * validateInput reject the form until a developer is picked again from the new list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        developers= event.getDevelopers();
        developerView.setText("");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // bindToLifecycle ends these click subscriptions with the fragment, so callbacks never
        // reach views that have been torn down.
        RxView.clicks(addPicView).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Both storage permissions are requested together; the single emitted flag is true
                // only when all of them are granted.
                RxPermissions.getInstance(context)
                        .request(permissions)
                        .subscribe(new Action1<Boolean>() {
                            @Override public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    // Request code 100 is the only case handled in
                                    // onActivityResult.
                                    startActivityForResult(intent, 100);
                                } else {
                                    ToolUtils.showPermissionDenied(context, "相册");
                                }
                            }
                        });

            }
        });

        RxView.clicks(commitButton).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //提交表单
                boolean validateInput = validateInput();
                if (validateInput) {
                    // With images, the upload goes first; the view model shows the progress dialog
                    // when the upload starts, and the report is sent later from
                    // onUploadImgSuccess.
                    if (imageFiles.size()>0) {//先上传图片
                        presenter.uploadImages(imageFiles);
                    } else {//创建bug
                        showProgressDialog();
                        submitBug();
                    }
                }
            }
        });

        RxView.clicks(developerView).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (developers == null) {//未找到开发人员信息

                    startActivity(new Intent(context, LoginActivity.class));

                } else {
                    // The names array uses the same indexes as developers, so the dialog's which
                    // maps straight back; for example, tapping the second name gives which = 1 and
                    // selects developers.get(1).
                    String[] name=new String[developers.size()];
                    for (int i=0;i<developers.size();i++){
                        name[i]=developers.get(i).getUserDisplayName();
                    }
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请选择").setItems(name, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            selectedDeveloper = developers.get(which);
                            // selectedDeveloper and the field text are set together here, which is
                            // what lets validateInput's text check stand in for a non-null
                            // selectedDeveloper.
                            developerView.setText(name[which]);
                        }
                    }).create();
                    dialog.show();
                }


            }
        });
    }

    private void submitBug() {

        // Needs selectedDeveloper to be non-null; this is only reached after validateInput has
        // found developer text, which is set here alongside the selection.
        presenter.createBug( summaryEdit.getText().toString().trim(), descEdit.getText().toString().trim(),selectedDeveloper.getUserEmail());
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in the order description, summary, developer, and only the first failure is
        // shown. Text is trimmed, so an entry of only spaces counts as empty.
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            showToast("请输入具体的描述");
            return false;
        } else if (TextUtils.isEmpty(summaryEdit.getText().toString().trim())) {
            showToast("请输入概要");
            return false;
        } else if (TextUtils.isEmpty(developerView.getText().toString().trim())) {
            showToast("请选择开发人员");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: //相册
                    if (null != data) {

                            // Turns the picked content URI into a file path so addImage can decode
                            // it with BitmapFactory.
                            String path = FileUtils.getPath(context, data.getData());
                        // An unreadable or undecodable image is only logged, so no thumbnail or
                        // file is added, but the count check below still runs.
                        try {
                            addImage(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Three or more thumbnails hide the add button, and any delete button
                        // shows it again.
                        if (imagesLayout.getChildCount()>=3){
                            addPicView.setVisibility(View.GONE);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Re-encodes the file at the given path as JPEG at quality 30 into a copy in the cache
     * directory. It then adds the copy to imageFiles and an 80dp thumbnail with a delete button to
     * imagesLayout.
     */
    private void addImage(String path) throws Exception {
        final File source = new File(path);
        final Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        // decodeFile returns null for files it cannot read as images; throwing here leaves both
        // imageFiles and imagesLayout unchanged.
        if (bitmap == null) {
            throw new Exception("Cannot decode image: " + path);
        }
        // The compressed copy goes to the cache directory, so the picked file is left untouched.
        final File file = File.createTempFile("bug", ".jpg", context.getCacheDir());
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // The finally block closes the stream even if compress or flush throws; the exception then
        // reaches onActivityResult before the file is listed.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
        // Only reached after the compressed copy has been fully written, so imageFiles holds
        // finished files only.
        imageFiles.add(file);

        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(UiUtils.dp2px(context, 80), UiUtils.dp2px(context, 80));
        layoutParams.rightMargin=UiUtils.dp2px(context,10);
        layout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin=UiUtils.dp2px(context,10);
        // The 10dp right and top margins pull the image away from the corner where the delete icon
        // sits, so the icon overlaps the image edge instead of covering it.
        params.topMargin=UiUtils.dp2px(context,10);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The thumbnail shows the full decoded bitmap, not the quality-30 copy that will be
        // uploaded.
        imageView.setImageBitmap(bitmap);

        ImageView deleteView = new ImageView(context);
        RelativeLayout.LayoutParams deleteParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteView.setLayoutParams(deleteParams);
        deleteView.setImageResource(R.mipmap.monitor_guanbi);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除图片
                imagesLayout.removeView(layout);
                // Removes the same File instance captured for this thumbnail, keeping the list and
                // the thumbnails in step whatever the deletion order.
                imageFiles.remove(file);
                addPicView.setVisibility(View.VISIBLE);
            }
        });
        layout.addView(imageView);
        layout.addView(deleteView);
        imagesLayout.addView(layout);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        HermesEventBus.getDefault().unregister(this);
    }

    @Override
    public void onUploadImgSuccess(List<String> imagesUrl) {
        // 附带已上传图片的地址创建bug
        presenter.submitBugReport(imagesUrl, summaryEdit.getText().toString().trim(), descEdit.getText().toString().trim(), selectedDeveloper.getUserEmail());
    }
}
