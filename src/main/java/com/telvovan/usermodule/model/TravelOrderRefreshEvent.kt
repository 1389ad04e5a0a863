/*
 * Wraps one read-only CustomTourOrderVO, fixed when the object is built.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.model.CustomTourOrderVO

class TravelOrderRefreshEvent(val customTourOrderVO: CustomTourOrderVO)
