/*
 * Kotlin extension functions for views, activities and RxJava observables. They open a URL on
 * click, show digit or name strings as rows of images, build a DoubleTextView row and set view
 * margins. They also subscribe an observable through BaseProgressSubscriber. The subscribe
 * overloads fill defaults and funnel into one four-argument version. That version first runs the
 * caller's SubscriberBuilder lambda to collect the onNext and onError actions, then subscribes.
 * The top-level functions with @JvmName let callers pass the receiver as the first argument.
 */
package com.telvovan.libcore.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.R
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.view.DoubleTextView
import rx.Observable
import rx.Subscription

/**
 * The click listener is only installed when url is non-null and non-empty; otherwise any listener
 * already on the view is left untouched.
 */
fun View.setClickOpenUrl(url: String?) {
    if (!url.isNullOrEmpty()) {
        this.setOnClickListener {
            UrlUtils.openUrl(this.context, url)
        }
    }
}

/**
 * 十进制数字string通过添加图片显示
 * @param height Int
 * @param width Int
 */
fun ViewGroup.addNumberImages(str: String?, height: Int, width: Int) {
    // Any exception, such as a non-digit character failing toInt or layout params that are not
    // LinearLayout.LayoutParams, is logged and ends the loop; images added before it stay in the
    // group.
    try {
        if (str != null && str.isNotEmpty()) {
            // One ImageView per character, in order, so "305" adds three images for 3, 0 and 5.
            for (char in str) {
                val imageView = ImageView(this.context)
                // The view is added first so the parent gives it default layout params; the casts
                // below rely on the receiver being a LinearLayout.
                this.addView(imageView)
                (imageView.layoutParams as LinearLayout.LayoutParams).width = width
                (imageView.layoutParams as LinearLayout.LayoutParams).height = height
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Each character is turned into its digit, e.g. '7' becomes 7, and
                // UIUtils.getNumberResId picks the drawable for it.
                ImageUtils.Builder(this.context, imageView)
                        .setResourceId(UIUtils.getNumberResId(char.toString().toInt()))
                        .load()
            }
        }
    } catch (e: Exception) {
        LogUtil.info("addImgForNum Exception")
    }
}

/**
 * 十进制数字string通过添加图片显示
 */
fun ViewGroup.addNumberImages(numString: String) {
    // Both dimensions default to WRAP_CONTENT, so each image keeps its drawable size.
    addNumberImages(numString, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
}

/**
 * 姓名通过图片显示
 * @param str String
 * @param height Int
 * @param width Int
 */
fun ViewGroup.addNameImages(str: String?, height: Int, width: Int) {
    try {
        if (str != null && str.isNotEmpty()) {
            // Index of the current character, used only to tell whether it is the last one.
            var i = 0
            for (char in str) {
                val imageView = ImageView(this.context)
                this.addView(imageView)
                // Every image except the last gets a right margin of minus 2dp, so neighbouring
                // glyphs overlap slightly; with three characters the first two get it.
                if (i != str.length - 1) {
                    // Called after addView, so the layout params already exist and setMargins2
                    // does not replace them.
                    imageView.setMargins2(0, 0, UIUtils.dip2px(this.context, -2f), 0)
                }
                (imageView.layoutParams as LinearLayout.LayoutParams).width = width
                (imageView.layoutParams as LinearLayout.LayoutParams).height = height
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                ImageUtils.Builder(this.context, imageView)
                        .setResourceId(UIUtils.getNameResId(char.toString()))
                        .load()
                // Advanced after the image is set up so the last-character check above sees the
                // current index.
                i++
            }
        }
    } catch (e: Exception) {
        LogUtil.info("addImgForName Exception")
    }
}


/**
 * Returns a full-width, wrap-height row with a 5dp top margin, grey left text and black right
 * text; the multi-line gravity is only set when a value is given.
 */
fun Activity.createDoubleTextView(leftStr: String, rightStr: String?, rightMulLineGravity: Int? = null): DoubleTextView {
    val doubleTextView = DoubleTextView(this)
    doubleTextView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    (doubleTextView.layoutParams as LinearLayout.LayoutParams).topMargin = UIUtils.dip2px(this, 5f)
    doubleTextView.setLeftTextStr(leftStr)
    doubleTextView.tvLeft.setTextColor(resources.getColor(R.color.textDefaultGrayColor3))
    doubleTextView.tvRight.setTextColor(resources.getColor(R.color.textDefaultBlackColor))
    rightMulLineGravity?.let { doubleTextView.setRightMulLineGravity(rightMulLineGravity) }
    doubleTextView.tvRight.text = rightStr
    return doubleTextView
}

/**
 * View margin 方法
 * @receiver View
 * @param left Int
 * @param top Int
 * @param right Int
 * @param bottom Int
 * @return View
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) = setMargins2(left, top, right, bottom)

/**
 * Creates wrap-content MarginLayoutParams when the view has none; params of any other non-margin
 * type are left as they are and the call does nothing. Returns the view for chaining.
 */
fun View.setMargins2(left: Int, top: Int, right: Int, bottom: Int):View{
    if (layoutParams == null){
        layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT)
    }
    // Copied into a local val so the type check below can smart-cast it, which the mutable
    // layoutParams property does not allow.
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams){
        layoutParams.setMargins(left,top,right,bottom)
    }
    return this
}

// Some callers pass the observable as the first argument instead of calling the extension.
@JvmName("subscribeObservableWithListener")
fun <T> subscribeWithListener(observable: Observable<T>, context: Context?, action: SubscriberBuilder<T>.() -> Unit): Subscription? =
        observable.subscribeWithListener(context, action)

/**
 * Shares its JVM name with the other forwarding overloads, which is allowed because their
 * parameter lists differ.
 */
@JvmName("subscribeObservableWithListener")
fun <T> subscribeWithListener(observable: Observable<T>, context: Context?, autoError: Boolean, action: SubscriberBuilder<T>.() -> Unit): Subscription? =
        observable.subscribeWithListener(context, autoError, action)

@JvmName("subscribeObservableWithListener")
fun <T> subscribeWithListener(observable: Observable<T>, context: Context?, autoShow: Boolean, autoError: Boolean, action: SubscriberBuilder<T>.() -> Unit): Subscription? =
        observable.subscribeWithListener(context, autoShow, autoError, action)

/**
 * Uses true for both autoShow and autoError.
 */
fun <T> Observable<T>.subscribeWithListener(context: Context?, listenerBuilder: SubscriberBuilder<T>.() -> Unit): Subscription? {
    return this.subscribeWithListener(context, autoShow = true, autoError = true, listenerBuilder = listenerBuilder)
}

/**
 * Keeps autoShow true and lets the caller choose whether the base class handles errors.
 */
fun <T> Observable<T>.subscribeWithListener(context: Context?, autoError : Boolean, listenerBuilder: SubscriberBuilder<T>.() -> Unit): Subscription? {
    return this.subscribeWithListener(context, autoShow = true, autoError = autoError, listenerBuilder = listenerBuilder)
}

/**
 * The builder lambda runs once, synchronously, before subscribing, so both actions are set before
 * any event arrives; context and autoShow are handed to BaseProgressSubscriber.
 */
fun <T> Observable<T>.subscribeWithListener(context: Context?, autoShow: Boolean, autoError : Boolean, listenerBuilder: SubscriberBuilder<T>.() -> Unit): Subscription? {
    val builder = SubscriberBuilder<T>()
    builder.listenerBuilder()
    return this.subscribe(object : BaseProgressSubscriber<T>(context, autoShow) {
        override fun onNext(it: T) {
            // Each emitted item goes to the onNext action; if none was set, the item is ignored.
            builder.onNextAction?.invoke(it)
        }

        // With autoError the base class's own error handling runs first, and the caller's onError
        // action runs afterwards in either case.
        override fun wrong(e: ApiException?) {
            if (autoError) {
                super.wrong(e)
            }
            builder.onErrorAction?.invoke(e)
        }

    })
}

// Some callers pass the activity as the first argument instead of calling the extension.
@JvmName("createDoubleTextViewFor")
fun createDoubleTextView(activity: Activity, leftStr: String, rightStr: String?, rightMulLineGravity: Int? = null,
                         rightTextLine: Int? = null): DoubleTextView =
        activity.createDoubleTextView(leftStr, rightStr, rightMulLineGravity).apply { rightTextLine?.let { tvRight.maxLines = it } }

// Some callers pass the view group as the first argument instead of calling the extension.
@JvmName("addNumberImagesTo")
fun addNumberImages(group: ViewGroup, numString: String) = group.addNumberImages(numString)

/**
 * Forwards to the extension with the caller's height and width; it shares its JVM name with the
 * one-string overload above.
 */
@JvmName("addNumberImagesTo")
fun addNumberImages(group: ViewGroup, str: String?, height: Int, width: Int) = group.addNumberImages(str, height, width)

@JvmName("addNameImagesTo")
fun addNameImages(group: ViewGroup, str: String?, height: Int, width: Int) = group.addNameImages(str, height, width)

