package com.zalbelor.update.commupdate.callback;

/**
 * Told when an update check (and any download it started) is over, whatever its outcome.
 */
public interface HttpRequestCallBackListener {
    void success();
}
