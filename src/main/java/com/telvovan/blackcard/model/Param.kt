/*
 * Wraps a single non-null string held in the field param.
 */
package com.telvovan.blackcard.model

data class Param(val param: String)
