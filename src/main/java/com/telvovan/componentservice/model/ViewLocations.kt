/*
 * Wraps a list of ViewLocation points as a single value.
 */
package com.telvovan.componentservice.model

data class ViewLocations(val list: List<ViewLocation>)
