/*
 * Carries no data. Only its type signals a logout to EventBus subscribers, and UserPlugin posts
 * it.
 */
package com.telvovan.commonplugin;

/**
 * 登出事件
 */
public class LogoutEvent {
    public LogoutEvent() {
    }

}
