package com.telvovan.base.architecture.framework.lifecycle;

/**
 * Activity 与 Fragment 共有的事件，由 AutoLifecycle 映射到两者各自的事件
 */
public enum CommonLifecycle {
  NULL, CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
