package com.telvovan.componentservice.model

/**
 * 视图每一个点的坐标
 */
data class ViewLocation(
        /**
         * X轴坐标
         */
        val locateX: Int,
        /**
         * Y轴坐标
         */
        val locateY: Int
)
