/*
 * Wraps one read-only ReplaceCardOrderVO, fixed when the object is built.
 */
package com.telvovan.usermodule.model

class ReplacementOrderRefreshEvent(val replaceCardOrderVO: ReplaceCardOrderVO)
