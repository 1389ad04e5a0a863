/*
 * Commits a fragment transaction at once while its committer is resumed; otherwise it holds the
 * transaction in a list. commitPending later commits the held transactions in the order they were
 * queued. Both methods are synchronized on the delegate, so queueing and flushing do not
 * interleave.
 */
package com.telvovan.base.architecture.framework.safe.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment事务安全的代理类，避免在onSaveInstanceState之后调用事务commit的时候，导致异常
 */

public class SupportFragmentTransactionDelegate {
  private final List<FragmentTransaction> pendingTransactions;

  public SupportFragmentTransactionDelegate() {
    this.pendingTransactions = new ArrayList<FragmentTransaction>();
  }

  /**
   * 提交事务，如果触发延时提交返回true，否则返回false
   */
  public synchronized boolean commitOrQueue(@NonNull TransactionCommitter self, @NonNull FragmentTransaction t) {
    if (self.isCommitterResumed()) {
      t.commit();
      return false;
    } else {
      pendingTransactions.add(t);
      return true;
    }
  }

  /**
   * 重写相应生命周期方法之后，在前置的super.method()之后调用这个方法
   */
  public synchronized boolean commitPending() {
    if (!pendingTransactions.isEmpty()) {
      // Example: two transactions queued while paused are committed first in, first out, the list
      // is emptied and true is returned; a second call then returns false.
      for (int i = 0, size = pendingTransactions.size(); i < size; i++) {
        pendingTransactions.get(i).commit();
      }
      pendingTransactions.clear();
      return true;
    } else {
      return false;
    }
  }
}
