/*
 * Handles the "selectDate" action by posting the start and end date strings as a DateSelectEvent
 * on the RxBus, reporting success to JavaScript and closing the hosting activity; any other action
 * returns false, so Cordova treats it as unhandled.
 */
package com.telvovan.blackcard.plugin

import com.telvovan.libcore.model.DateSelectEvent
import com.telvovan.libcore.utils.RxBus
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

/**
 * Cordova plugin for selecting date
 */
class DateSelectPlugin : CordovaPlugin() {

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        if (DATE_SELECT == action) {
            val startDate = args.getString(0)
            val endDate = args.getString(1)
            RxBus.getDefault().post(DateSelectEvent(startDate, endDate))
            callbackContext.success()
            // Finish runs only after the event is posted and the callback is answered.
            mActivity.finish()
            return true
        } else {
            return false
        }
    }

    companion object {
        private const val DATE_SELECT = "selectDate"
    }
}
