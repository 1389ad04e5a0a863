/*
 * Carries one nullable gift id as an event object with no other state.
 */
package com.telvovan.usermodule.model

class GiftGetEvent(val giftId: Long?)
