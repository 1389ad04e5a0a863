/*
 * Distinct integer codes for the locating, failed and succeeded location states.
 */
package com.telvovan.libcore.model

class LocateState {
    companion object {
        const val LOCATING     = 111
        const val FAILED       = 666
        const val SUCCESS      = 888
    }
}
