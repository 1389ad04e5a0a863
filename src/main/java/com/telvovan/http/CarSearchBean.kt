package com.telvovan.http

/**
 * Vehicle keyword search: the brands and the models that match.
 */
data class CarSearchBean(
        val brands: List<CarBrands>?,
        val models: List<CarModels>?
) {
    data class CarBrands(val brandName: String)

    data class CarModels(val brandName: String, val modelName: String, val modelType: String)
}
