/*
 * A support DialogFragment that owns one dismiss delegate and one transaction delegate, and
 * reports its own isResumed() as the committer state. On each resume, after the framework's
 * onResume, it runs any pending dismiss and then commits any queued transactions.
 */
package com.telvovan.base.architecture.framework.safe.support;

import android.support.v4.app.DialogFragment;

import com.telvovan.base.architecture.framework.safe.dialogfragment.SupportDialogFragmentDismissDelegate;
import com.telvovan.base.architecture.framework.safe.fragment.SupportFragmentTransactionDelegate;
import com.telvovan.base.architecture.framework.safe.fragment.TransactionCommitter;

/**
 * 内部已经做过安全处理的SupportDialogFragment
 */

public class SafelySupportDialogFragment extends DialogFragment implements TransactionCommitter{
  private final SupportDialogFragmentDismissDelegate dismissDelegate= new SupportDialogFragmentDismissDelegate();
  private final SupportFragmentTransactionDelegate transactionDelegate= new SupportFragmentTransactionDelegate();

  @Override
  public void onResume() {
    super.onResume();
    dismissDelegate.dismissIfPending(this);
    transactionDelegate.commitPending();
  }


  @Override
  public boolean isCommitterResumed() {
    return isResumed();
  }
}
