package com.telvovan.usermodule.model

/**
 * 用途：修改绑定手机成功
 */
class ModifyBindPhoneSuccessEvent
