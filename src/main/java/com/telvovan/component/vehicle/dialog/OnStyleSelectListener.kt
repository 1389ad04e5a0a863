/*
 * Carries a chosen CarInfo from the style sheet up to whatever opened it.
 */
package com.telvovan.component.vehicle.dialog

import com.telvovan.http.CarInfo

interface OnStyleSelectListener {
    fun onStyleSelect(carInfo: CarInfo)
}
