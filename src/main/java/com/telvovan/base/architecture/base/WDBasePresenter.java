/*
 * Keeps a view and exposes it through getView only while attached. Annotated methods are bound to
 * the view by the one-argument constructor and by attachView(V) when the view changes.
 */
package com.telvovan.base.architecture.base;

import com.telvovan.base.architecture.framework.AutoLifecycle;

/**
 * 【presenter】持有视图；用 @AutoLifecycleEvent 标注的方法随视图的生命周期调用
 */
public class WDBasePresenter<V extends WDIBaseView> {
  /**
   * Survives detachView, so attachView() can attach the same view again.
   */
  private V view;
  private V boundView;

  public WDBasePresenter() {
  }

  public WDBasePresenter(V view) {
    this.view = view;
    AutoLifecycle.getInstance().bindAnnotatedMethods(this, view);
  }

  public void attachView() {
    boundView = view;
  }

  public void attachView(V view) {
    // Binding is skipped for the same instance, so re-attaching one view binds it only once here.
    if (this.view != view) {
      AutoLifecycle.getInstance().bindAnnotatedMethods(this, view);
    }
    this.view = view;
    attachView();
  }

  public void detachView() {
    boundView = null;
  }

  /** The attached view, or null before attachView and after detachView. */
  public V getView() {
    return boundView;
  }
}
