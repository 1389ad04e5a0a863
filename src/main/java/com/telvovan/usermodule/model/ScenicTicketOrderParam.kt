package com.telvovan.usermodule.model

/**
 * @packageName : com.telvovan.usermodule.model
 * @className : ScenicTicketOrderParam
 */
data class ScenicTicketOrderParam(var ticketCount:Int? = 0,
                                  var guestIdlist:List<Long>? = ArrayList(),
                                  var mobile:String?="",
                                  var scheduleDate:String?="",
                                  var couponCode:String?="",
                                  var ticketId:Long?=0)
