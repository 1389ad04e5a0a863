/*
 * A page supplies its layout resource, sets up data from the saved state, and wires its listeners.
 */
package com.telvovan.base.architecture.base;

import android.os.Bundle;

/**
 * 页面的初始化回调
 */
public interface WDBaseUiCallBack {
  int getLayoutId();

  void initData(Bundle savedInstanceState);

  void setEventListener();
}
