/*
 * A DialogFragment base that inflates the subclass's layout and passes the view to initViews once
 * the view exists. mContext holds the context given in onAttach.
 */
package com.telvovan.libcore.base.internal

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Dialog基类: 布局来自getContentViewLayoutID()，视图创建后调用initViews()
 */
abstract class BaseDialogFragment : DialogFragment() {
    protected var mContext: Context? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getContentViewLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so initViews can look up child views in the given view.
        initViews(view, savedInstanceState)
    }

    /**
     * 已创建的视图，视图尚未创建或已销毁时抛出异常
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    abstract fun getContentViewLayoutID(): Int

    abstract fun initViews(view: View?, savedInstanceState: Bundle?)
}
