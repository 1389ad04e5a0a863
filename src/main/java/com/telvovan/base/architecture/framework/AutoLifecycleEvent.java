/*
 * Marks a method to run on a lifecycle event; runtime retention lets reflection read the
 * annotation. Each attribute defaults to NULL, so a method sets only the common event or the
 * host-specific event it needs.
 */
package com.telvovan.base.architecture.framework;

import com.telvovan.base.architecture.framework.lifecycle.ActivityLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle;
import com.telvovan.base.architecture.framework.lifecycle.FragmentLifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注的方法在宿主的对应生命周期事件发生时由 AutoLifecycle 调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoLifecycleEvent {
  CommonLifecycle common() default CommonLifecycle.NULL;

  ActivityLifecycle activity() default ActivityLifecycle.NULL;

  FragmentLifecycle fragment() default FragmentLifecycle.NULL;
}
