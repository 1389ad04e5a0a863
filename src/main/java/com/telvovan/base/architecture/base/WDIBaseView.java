/*
 * The smallest view a presenter may rely on: loading and toast feedback, a Context, and, through
 * ILifecycleProvider, binding streams to the host's lifecycle.
 */
package com.telvovan.base.architecture.base;

import android.content.Context;

import com.telvovan.base.architecture.framework.ILifecycleProvider;

/**
 * 【ui】presenter 可以依赖的最小视图契约
 */
public interface WDIBaseView extends ILifecycleProvider {
  void showLoading();

  void hideLoading();

  void showToast(String toast);

  Context getContext();
}
