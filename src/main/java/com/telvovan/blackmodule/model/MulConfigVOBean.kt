/*
 * Wraps one group of MobileConfigVO entries as a single list item.
 */
package com.telvovan.blackmodule.model

data class MulConfigVOBean(val data: List<MobileConfigVO>)
