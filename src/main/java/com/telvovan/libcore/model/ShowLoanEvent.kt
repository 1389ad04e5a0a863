package com.telvovan.libcore.model

/**
 *
 *Description:显示借钱的界面事件
 */
class ShowLoanEvent(var isShowLoan: Boolean)
