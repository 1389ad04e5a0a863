/*
 * Holds one grid cell's icon and label views for reuse.
 */
package com.telvovan.libcore.view.adapter.share

import android.widget.ImageView
import android.widget.TextView

class BaseShareViewHolder{
    var imageView: ImageView? = null
    var textView: TextView? = null
}
