/*
 * Event telling whether locating is possible, plus a city name that may be null.
 */
package com.telvovan.componentservice.model

data class LocateEvent(
        val isAbleLocate: Boolean,
        val locateCityName: String?)
