package com.telvovan.libcore.base

/**
 * 基础presenter接口连接
 */
class BasicPresnter<T : IBaseView>(view: T) : BasePresenter<T>(view){


}
