/*
 * Thin UI helper built per screen around its context: it sets view visibility, shows toasts
 * through WDToast, and shows and dismisses a loading dialog through WDDialog's static calls. Its
 * resume, pause and destory hooks are empty, so the screens that call them get no effect here.
 */
package com.telvovan.base.architecture.base;

import android.content.Context;
import android.view.View;

import com.telvovan.ui.dialog.WDDialog;
import com.privezo.library.WDToast;

/**
 * 【通用】
 */

public class WDBaseUiDelegate implements WDUiDelegate {
  public Context context;

  private WDBaseUiDelegate(Context context) {
    this.context = context;
  }

  public static WDBaseUiDelegate create(Context context) {
    return new WDBaseUiDelegate(context);
  }

  @Override
  public void resume() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void destory() {
  }

  @Override
  public void visible(View view) {
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void gone(View view) {
    view.setVisibility(View.GONE);
  }

  @Override
  public void inVisible(View view) {
    view.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showToast(String s) {
    WDToast.show(context, s);
  }

  @Override
  public void showLoading(String message) {
    WDDialog.showProgress(context, false, message);
  }

  @Override
  public void hideLoading() {
    WDDialog.dismissProgress();
  }
}
