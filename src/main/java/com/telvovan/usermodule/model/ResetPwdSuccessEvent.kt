package com.telvovan.usermodule.model

/**
 * Describe: 重置成功后的事件
 */
class ResetPwdSuccessEvent
