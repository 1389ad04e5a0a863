/*
 * The Fragment form of the same host: the resumed state comes from Fragment.isResumed, and pending
 * transactions are flushed in onResume.
 */
package com.telvovan.base.architecture.framework.safe.support;

import android.support.v4.app.Fragment;

import com.telvovan.base.architecture.framework.safe.fragment.SupportFragmentTransactionDelegate;
import com.telvovan.base.architecture.framework.safe.fragment.TransactionCommitter;

/**
 * 内部已经做过安全处理的support Fragment
 */
public class SafelySupportFragment extends Fragment implements TransactionCommitter {
  private final SupportFragmentTransactionDelegate transactionDelegate = new SupportFragmentTransactionDelegate();

  @Override
  public void onResume() {
    super.onResume();
    // This runs after super.onResume, so the fragment's own resume work finishes before the
    // pending transactions go in.
    transactionDelegate.commitPending();
  }

  @Override
  public boolean isCommitterResumed() {
    return isResumed();
  }
}
