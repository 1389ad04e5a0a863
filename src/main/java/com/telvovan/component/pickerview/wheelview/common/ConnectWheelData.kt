package com.telvovan.component.pickerview.wheelview.common

import java.io.Serializable

/**
 * Cascading wheels: the first wheel's items, then for each next wheel a map from the item chosen
 * on the wheel before to its items.
 */
class ConnectWheelData : Serializable {
    var firstDatas: List<WheelData>? = null
    var wheelMapList: List<HashMap<WheelData, List<WheelData>>>? = null
}
