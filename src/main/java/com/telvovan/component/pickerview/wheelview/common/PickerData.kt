package com.telvovan.component.pickerview.wheelview.common

import java.io.Serializable

/**
 * What a picker shows: pickerCols wheels of pickerRows visible rows, either each with its own
 * items (wheelDatasList) or cascading (connect, connectWheelData); selectedValues are the values
 * chosen at the start.
 */
class PickerData : Serializable {
    var pickerRows = 5
    var pickerCols = 1
    var wheelDatasList: List<List<WheelData>>? = null
    var connect = false
    var connectWheelData: ConnectWheelData? = null
    var selectedValues: List<String>? = null
}
