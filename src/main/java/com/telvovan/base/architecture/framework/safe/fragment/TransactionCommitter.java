/*
 * Reports whether the host is resumed, which decides when fragment transactions commit.
 */
package com.telvovan.base.architecture.framework.safe.fragment;

/**
 * 能够安全提交 Fragment 事务的宿主
 */
public interface TransactionCommitter {
  boolean isCommitterResumed();
}
