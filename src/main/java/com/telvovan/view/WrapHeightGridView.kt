package com.telvovan.view

import android.content.Context
import android.util.AttributeSet

/**
 * The vehicle picker's name for the grid that is as tall as all its rows.
 */
class WrapHeightGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AutoMeasureGridView(context, attrs)
