package com.telvovan.lib.tracker.model

/**
 * RELEASE sends events; DISABLE turns the tracker off.
 */
enum class TrackerMode {
    RELEASE, DISABLE
}
