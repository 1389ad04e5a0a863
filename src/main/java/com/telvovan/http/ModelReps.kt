package com.telvovan.http

/**
 *
 * @desc  返回的实体类
 *
 */

data class ModelReps(
        val brandName: String,
        val data: List<ModelBeanNew>
)
