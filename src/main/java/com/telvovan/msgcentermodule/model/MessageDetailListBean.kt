/*
 * Holds one message entry as mutable fields with defaults, so an instance can be built with no
 * arguments.
 */
package com.telvovan.msgcentermodule.model

/**
 * Only messageType is non-null, and it starts at 0.
 */
data class MessageDetailListBean(var content: String? = null,
                                 var createTime: String? = null,
                                 var detailUrl: String? = null,
                                 var digestInfo: String? = null,
                                 var messageStatus: String? = null,
                                 var messageType: Int = 0,
                                 var pictureUrl: String? = null,
                                 var title: String? = null)
