package com.telvovan.lib.tracker.lifecycle

import android.support.v4.app.Fragment

/**
 * Receives the fragment visibility changes that Tracker.notifyFragmentVisible/Hidden report.
 */
interface ITrackerFragmentVisible {
    fun onFragmentVisibilityChanged(visible: Boolean, fragment: Fragment?)
}
