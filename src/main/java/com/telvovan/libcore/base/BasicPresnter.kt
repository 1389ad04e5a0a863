package com.telvovan.libcore.base

/**
 * 基础presenter接口连接
 */
class BasicPresnter(view: IBaseView) : BasePresenter<IBaseView>(view){


}
