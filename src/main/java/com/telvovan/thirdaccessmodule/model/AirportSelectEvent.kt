/*
 * Carries one selected airport, which may be null.
 */
package com.telvovan.thirdaccessmodule.model

class AirportSelectEvent(val airportBean: AirportBean?)
