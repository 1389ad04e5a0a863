/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.telvovan.usermodule.model

class AddCouponEvent
