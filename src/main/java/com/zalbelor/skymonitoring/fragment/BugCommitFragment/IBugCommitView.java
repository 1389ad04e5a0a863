package com.zalbelor.skymonitoring.fragment.BugCommitFragment;

import com.zalbelor.corelib.base.IBaseView;

import java.util.List;

/**
 * The bug report screen: told the addresses of the uploaded images.
 */
public interface IBugCommitView extends IBaseView {
    void onUploadImgSuccess(List<String> imagesUrl);
}
