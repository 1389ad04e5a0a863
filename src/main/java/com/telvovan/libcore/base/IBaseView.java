package com.telvovan.libcore.base;

import com.telvovan.base.architecture.base.WDIBaseView;

/**
 * 所有页面视图契约的基础
 */
public interface IBaseView extends WDIBaseView {
}
