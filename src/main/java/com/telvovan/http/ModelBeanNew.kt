package com.telvovan.http

/**
 * A group of the model list (model_type, e.g. a maker) with its models.
 */
data class ModelBeanNew(
        val model_type: String,
        val models: List<String>
)
