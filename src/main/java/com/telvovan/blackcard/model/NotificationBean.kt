/*
 * Notification payload in which title, content, url and action may all be null.
 */
package com.telvovan.blackcard.model

data class NotificationBean(val title: String?, val content: String?, val url: PushUrlBean?,
                            val action: String?)
