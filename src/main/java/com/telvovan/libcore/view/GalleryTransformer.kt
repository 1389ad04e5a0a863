/*
 * Shrinks and fades ViewPager pages by their distance from center and shifts side pages slightly
 * toward it.
 */
package com.telvovan.libcore.view

import android.support.v4.view.ViewPager
import android.view.View

class GalleryTransformer : ViewPager.PageTransformer {

    private val MAX_SCALE = 1.0f
    private val MIN_SCALE = 0.9f
    private val MIN_Alpha = 0.5f

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> {
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
            }
            position <= 1 -> {// [-1,1]
                // Modify the default slide transition to shrink the page as well
                val scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE)
                val alpha = MIN_Alpha + (1 - Math.abs(position)) * (MAX_SCALE - MIN_Alpha)
                // The shift is twice the scale factor in pixels, about 1.8 to 2 px, leftward for
                // pages right of center and rightward for pages on the left; at exactly 0,
                // translationX keeps its previous value.
                if (position > 0) {
                    view.translationX = -scaleFactor * 2
                } else if (position < 0) {
                    view.translationX = scaleFactor * 2
                }
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.alpha = alpha
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.scaleX = MIN_SCALE
                view.scaleY = MIN_SCALE
                view.alpha = MIN_Alpha
            }
        }
    }

}
