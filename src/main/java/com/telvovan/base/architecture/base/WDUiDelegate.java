/*
 * A per-page UI helper that receives the host's resume, pause and destroy, switches view
 * visibility, and shows toasts and a loading message.
 */
package com.telvovan.base.architecture.base;

import android.view.View;

/**
 * 【通用】页面的 ui 代理
 */
public interface WDUiDelegate {
  void resume();

  void pause();

  void destory();

  void visible(View view);

  void gone(View view);

  void inVisible(View view);

  void showToast(String s);

  void showLoading(String message);

  void hideLoading();
}
