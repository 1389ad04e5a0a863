package com.telvovan.component.pickerview.wheelview.common

import java.io.Serializable

/**
 * One item of a wheel: the text shown and the value it stands for.
 */
data class WheelData(val label: String?, val value: String) : Serializable
