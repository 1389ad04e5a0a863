/*
 * Carries a booker plus a flag for selected or deselected.
 */
package com.telvovan.thirdaccessmodule.model

class BookerSelectEvent(var bookerBean: BookerBean?, var isSelect:Boolean)
