package com.telvovan.http

/**
 * A row of the model list; a row without model_type is a group title.
 */
data class ModelBean(
        val model_name: String,
        val model_type: String
)
