package com.telvovan.base.architecture.framework.lifecycle;

/**
 * 生命周期事件（Activity / Fragment 共用的标记）
 */
public interface IContextLifecycle {
}
