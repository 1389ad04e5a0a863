package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * Description: 特权跳转响应
 */
class PrivilegeHolderRedirectResBean(val data: PrivilegeHolderRedirectDo):BaseBean()
