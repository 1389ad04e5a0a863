/*
 * Activity lifecycle events; NULL stands for no event chosen.
 */
package com.telvovan.base.architecture.framework.lifecycle;

public enum ActivityLifecycle implements IContextLifecycle {
  NULL, CREATE, PRE_INFLATE, START, RESUME, PAUSE, STOP, DESTROY
}
