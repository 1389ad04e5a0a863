/*
 * Fades ViewPager pages by their distance from center: alpha falls linearly from 1.0 at position 0
 * to 0.2 at ±1 and stays at 0.2 beyond, e.g. position -0.5 gives 0.2 + 0.5 × 0.8 = 0.6.
 */
package com.telvovan.libcore.view

import android.support.v4.view.ViewPager
import android.view.View

class AlphaTransformer : ViewPager.PageTransformer {

    companion object {
        const val MIN_ALPHA = 0.2f
        const val MAX_ALPHA = 1.0f
    }

    override fun transformPage(page: View, position: Float) {

        when {
            position < -1 || position > 1 -> page.alpha = MIN_ALPHA
            position < 0 -> page.alpha = MIN_ALPHA + (position + 1) * (MAX_ALPHA - MIN_ALPHA)
            else -> page.alpha = MIN_ALPHA + (1 - position) * (MAX_ALPHA - MIN_ALPHA)
        }
    }

}
