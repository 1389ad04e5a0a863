package com.telvovan.usermodule.model

/**
 * describe: 设置地址为优先处理 event
 */
class AddressPriorityEvent(var addressId: Int)
