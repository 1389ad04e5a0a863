/*
 * Wraps one read-only OrderBean, fixed when the object is built.
 */
package com.telvovan.usermodule.model

class OrderDetailRefreshEvent(val orderBean: OrderBean)
