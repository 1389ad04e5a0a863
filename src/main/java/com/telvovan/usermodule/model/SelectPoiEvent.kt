package com.telvovan.usermodule.model

import com.amap.api.services.core.PoiItem

/**
 *
 * @packageName : com.telvovan.usermodule.model
 * @className : SelectPoiEvent
 */
class SelectPoiEvent(val poiItem: PoiItem)
