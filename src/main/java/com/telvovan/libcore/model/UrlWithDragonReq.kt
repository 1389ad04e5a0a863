/*
 * Pairs a DragonSecondReq with a URL, with value equality and copy.
 */
package com.telvovan.libcore.model

data class UrlWithDragonReq(val dragonSecondReq: DragonSecondReq, val reqUrl: String)
