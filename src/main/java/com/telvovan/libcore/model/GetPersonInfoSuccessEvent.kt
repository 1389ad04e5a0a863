/*
 * Mutable holder of two nullable strings, each set to an empty string when not passed.
 */
package com.telvovan.libcore.model

class GetPersonInfoSuccessEvent(var headPic: String? = "", var nickName: String? = "")
