/*
 * Extension helpers for views and strings: a per-view lookup cache kept in the view's tag, image
 * loading through MyImageLoader with a fallback drawable, pinyin conversion, and turning null or
 * empty strings into "".
 */
@file:JvmName("ExtensionsUtils")

package com.telvovan.util

import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.github.promeg.pinyinhelper.Pinyin
import com.telvovan.component.R

fun <T : View> View.findCachedView(id: Int): T {
    // The cache lives in the view's tag, so a tag that is not a SparseArray is replaced by a new
    // cache.
    var holder = tag as? SparseArray<View>
    if (holder == null) {
        holder = SparseArray()
        tag = holder
    }
    var view = holder.get(id)
    if (view == null) {
        view = findViewById(id)
        holder.put(id, view)
    }
    return view as T
}

fun ImageView.loadCarLogo(
    name: String,
    @DrawableRes resId: Int = R.mipmap.wd_bigdata_ic_car_logo
) {
    MyImageLoader.loadAssetImage("car_logo/$name.png", this,resId)
}

fun ImageView.loadImage(name: String, @DrawableRes resId: Int) {
    MyImageLoader.loadImage(name, this, resId)
}


//获取整体拼音
fun toPinyin(s: String, separator: String = ""): String = Pinyin.toPinyin(s, separator)


//获取拼音首字母
fun getFirstLetters(s: String) = PinyinUtils.getFirstLetter(toPinyin(s))


fun nullToEmpty(s: String?): String = if (TextUtils.isEmpty(s)) {
    ""
} else {
    // The !! cannot throw here because isEmpty returned false, so s is non-null.
    s!!
}
