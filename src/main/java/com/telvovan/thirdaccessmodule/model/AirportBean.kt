package com.telvovan.thirdaccessmodule.model

import com.telvovan.util.ExtensionsUtils
import java.io.Serializable

//飞机场
data class AirportBean(
        val airportName: String,
        val airportPinyin: String? = ExtensionsUtils.toPinyin(airportName),
        val airportCode: String,
        val aCode: String) : Serializable
