/*
 * Declares an empty class with no fields, whose type alone is the signal.
 */
package com.telvovan.usermodule.model

class ManualOrderPayedEvent
