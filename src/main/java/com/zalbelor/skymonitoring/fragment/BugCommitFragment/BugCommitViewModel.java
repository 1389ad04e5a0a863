/*
 * Builds the network calls behind the bug form. uploadImages sends every file as one multipart map
 * and passes the returned URLs back to the view, which then calls submitBugReport; createBug calls
 * submitBugReport directly with no attachments. Both requests run on the io scheduler, deliver
 * results on the main thread, and are bound to the view's lifecycle. The report combines the form
 * values with a master number and a reporter email read from the cache.
 */
package com.zalbelor.skymonitoring.fragment.BugCommitFragment;

import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.corelib.model.CommonResponse;
import com.zalbelor.corelib.net.ClientManager;
import com.zalbelor.corelib.net.NetSubscriber;
import com.zalbelor.corelib.utils.ACache;
import com.zalbelor.skymonitoring.model.BugCommitVO;
import com.zalbelor.skymonitoring.net.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BugCommitViewModel extends BaseViewModel<IBugCommitView> {


   public void uploadImages(List<File> files){
       Map<String, RequestBody> maps=new HashMap<>();
       for (File file : files) {
           RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"),file);
           // The key closes the quoted name and adds a filename attribute after it. For a temp
           // file named bug123.jpg, the key becomes bug123.jpg"; filename="bug123.jpg.jpg, so
           // ".jpg" is appended a second time.
           maps.put(file.getName()+"\"; filename=\""+file.getName() +".jpg",requestBody);

       }
       ClientManager.getClient().create(ApiService.class).uploadImg(maps)
               .compose(getView().<CommonResponse<List<String>>>bindToLifecycle())
               .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetSubscriber<List<String>>() {
           @Override
           public void onFailure(String code, String errMessage) {
              // Hides the dialog shown in onStart, because a failed upload never reaches
              // submitBugReport.
              BugCommitViewModel.this.getView().hideProgressDialog();
              BugCommitViewModel.this.getView().showToast(errMessage);
           }

           @Override
           public void onStart() {
               super.onStart();
               // onStart runs before the request goes out, so the dialog covers the whole upload.
               BugCommitViewModel.this.getView().showProgressDialog();
           }

           @Override
           public void onSuccess(List<String> imgs) {
               // The dialog is left open here, because the view continues straight on to
               // submitBugReport with these URLs.
               BugCommitViewModel.this.getView().onUploadImgSuccess(imgs);

           }
       });
   }

    public void createBug(String title, String description, String developer) {
        // Passing null images means no attachment list is set on the report.
        submitBugReport(null,title,description,developer);
    }

    public void submitBugReport(List<String> images, String title, String description, String developer) {
        BugCommitVO vo = new BugCommitVO();
        // The master number is the fixed "RDTEST-" prefix followed by the cached number string.
        vo.setJiraMasterNumber("RDTEST-" + ACache.get(getView().getContext()).getAsString("jiraNumber"));
        BugCommitVO.JiraTestBugBean bugBean = new BugCommitVO.JiraTestBugBean();
        if (images!=null){
            bugBean.setAttachmentUrlList(images);
        }
        bugBean.setDescription(description);
        bugBean.setSummary(title);
        // The assignee is the developer email from the form; the reporter email comes from the
        // cache, not from the form.
        bugBean.setAssignee(new BugCommitVO.JiraTestBugBean.AssigneeBean().setUserEmail(developer));
        BugCommitVO.JiraTestBugBean.ReporterBean reporter = new BugCommitVO.JiraTestBugBean.ReporterBean();
        reporter.setUserEmail(ACache.get(getView().getContext()).getAsString("jiraUser"));
        bugBean.setReporter(reporter);
        vo.setJiraTestBug(bugBean);
        ClientManager.getClient().create(ApiService.class).createSubJiraTask(vo)
                .compose(getView().<CommonResponse<String>>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NetSubscriber<String>(getView()) {
                    @Override
                    public void onFailure(String code, String errMessage) {
                        BugCommitViewModel.this.getView().showToast(errMessage);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Success only shows a toast; the form fields and the picked images are
                        // left as they were.
                        BugCommitViewModel.this.getView().showToast("提交成功");
                    }
                });
    }
}
