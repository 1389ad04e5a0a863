/*
 * Callback that receives the City chosen from a result list.
 */
package com.telvovan.component.city

import com.telvovan.http.City

interface OnCityChooseListener {
    fun onCityChoose(city: City)
}
