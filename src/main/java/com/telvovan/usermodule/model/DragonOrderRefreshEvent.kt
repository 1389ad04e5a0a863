/*
 * Wraps one read-only DragonOrderVo, fixed when the object is built.
 */
package com.telvovan.usermodule.model

class DragonOrderRefreshEvent(val dragonOrderVo: DragonOrderVo)
