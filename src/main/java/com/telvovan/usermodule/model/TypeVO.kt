package com.telvovan.usermodule.model

/**
 * @param typeName    名字
 * @param id          pid
 * @param subclassNum 子类个数
 */
data class TypeVO(val typeName: String, val id: Long, var subclassNum: Int = 0)
