/*
 * Empty default callbacks, so a subclass overrides only the pull stages it needs.
 */
package com.telvovan.wdrefreshlayout

/**
 * 下拉过程的回调，按需重写；fraction = 下拉距离 / 头部高度
 */
abstract class RefreshListenerAdapter {
    open fun onPullingDown(refreshLayout: WDRefreshLayout?, fraction: Float) {}

    open fun onPullDownReleasing(refreshLayout: WDRefreshLayout?, fraction: Float) {}
}
