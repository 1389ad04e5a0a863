/*
 * A subscriber with no context and no progress dialog whose success handler only logs the tapped
 * city's name.
 */
package com.telvovan.component.city

import android.util.Log

import com.telvovan.http.City
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber

class BigDataProvinceSubscriber(private val city: City) : SimpleSubscriber<String>(null, null) {


    override fun onSuccess(result: Result<String>) {
        Log.d("CityPickerActivity", "点击了 ${city.name}")
    }

}
