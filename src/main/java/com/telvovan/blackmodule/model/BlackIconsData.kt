/*
 * Groups the icon configs that fill one page of the icon pager.
 */
package com.telvovan.blackmodule.model

data class BlackIconsData(val data: List<MobileConfigVO>)
