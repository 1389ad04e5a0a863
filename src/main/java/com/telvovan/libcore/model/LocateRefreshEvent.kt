/*
 * Event carrying a nullable, mutable city name for a location refresh.
 */
package com.telvovan.libcore.model

class LocateRefreshEvent(var cityName : String?) {

}
