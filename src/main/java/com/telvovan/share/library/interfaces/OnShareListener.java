package com.telvovan.share.library.interfaces;

/**
 * 分享结果：status 1 成功，2 失败，4 取消
 */
public interface OnShareListener {
    void onShare(int channel, int status);
}
