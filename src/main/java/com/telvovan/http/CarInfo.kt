package com.telvovan.http

import java.io.Serializable

/**
 * The car the vehicle picker returns: brand, model and style (modelDetail, of year outYear).
 */
data class CarInfo(
        var brandName: String = "",
        var modelName: String = "",
        var modelType: String = "",
        var modelDetail: String = "",
        var outYear: String = ""
) : Serializable
