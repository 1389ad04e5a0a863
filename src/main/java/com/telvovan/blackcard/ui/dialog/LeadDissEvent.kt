/*
 * Marker event posted over RxBus when the guide dialog is dismissed.
 */
package com.telvovan.blackcard.ui.dialog

class LeadDissEvent
