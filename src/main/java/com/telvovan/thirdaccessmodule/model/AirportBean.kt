package com.telvovan.thirdaccessmodule.model

import com.telvovan.util.toPinyin
import java.io.Serializable

//飞机场
data class AirportBean(
        val airportName: String,
        val airportPinyin: String? = toPinyin(airportName),
        val airportCode: String,
        val aCode: String) : Serializable
