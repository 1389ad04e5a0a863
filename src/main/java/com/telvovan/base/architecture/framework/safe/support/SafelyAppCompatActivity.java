/*
 * Tracks whether the activity is resumed and flushes the fragment transactions its delegate holds
 * once the activity is resumed again.
 */
package com.telvovan.base.architecture.framework.safe.support;

import android.support.v7.app.AppCompatActivity;

import com.telvovan.base.architecture.framework.safe.fragment.SupportFragmentTransactionDelegate;
import com.telvovan.base.architecture.framework.safe.fragment.TransactionCommitter;

/**
 * 内部已经做过安全处理的AppCompatActivity：onSaveInstanceState 之后的事务留到恢复后提交
 */
public class SafelyAppCompatActivity extends AppCompatActivity implements TransactionCommitter {
  private final SupportFragmentTransactionDelegate transactionDelegate = new SupportFragmentTransactionDelegate();
  private boolean resumed;

  @Override
  protected void onPostResume() {
    super.onPostResume();
    resumed = true;
    // This runs after the flag is set, so isCommitterResumed already reads true during the flush.
    transactionDelegate.commitPending();
  }

  @Override
  protected void onPause() {
    // The flag is cleared before super.onPause, so anything that asks during the pause does not
    // see the activity as resumed.
    resumed = false;
    super.onPause();
  }

  @Override
  public boolean isCommitterResumed() {
    return resumed;
  }
}
