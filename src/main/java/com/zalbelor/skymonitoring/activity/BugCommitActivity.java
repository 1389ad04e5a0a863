package com.zalbelor.skymonitoring.activity;

import com.zalbelor.corelib.base.BaseActivity;
import com.zalbelor.corelib.base.BaseViewModel;
import com.zalbelor.skymonitoring.R;
import com.zalbelor.skymonitoring.fragment.BugCommitFragment.BugCommitFragment;

/**
 * Holds the bug report (BugCommitFragment), which has no other host; nothing in the app opens it
 * (the runner's start step does, as the system would).
 */
public class BugCommitActivity extends BaseActivity<BaseViewModel> {

    @Override
    protected int getLayoutId() {
        return R.layout.monitor_activity_bug_commit;
    }

    @Override
    protected <M extends BaseViewModel> M createViewModel() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getString(R.string.monitor_bug_title));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_bug_commit, new BugCommitFragment()).commitNow();
    }
}
