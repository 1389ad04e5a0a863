/*
 * Fragment lifecycle events from attach to detach; NULL means none chosen.
 */
package com.telvovan.base.architecture.framework.lifecycle;

public enum FragmentLifecycle implements IContextLifecycle {
  NULL, ATTACH, CREATE, PRE_INFLATE, VIEW_CREATED, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
