/*
 * A clickable text span that draws its text in a caller-given colour. When tapped, it opens the
 * member agreement URL from the shared QueryUrlDataBean in the app's web route through UIRouter.
 */
package com.telvovan.usermodule.ui.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.QueryUrlDataBean

class RealNameClickSpan : ClickableSpan {

    var context: Context
    var colorString: String

    constructor(context: Context, colorString: String) {
        this.context = context
        this.colorString = colorString
    }

    override fun onClick(widget: View?) {
        QueryUrlDataBean.queryUrlDataBean?.apply {
            // The tap does nothing when the shared bean is null or when its agreement_member is
            // null or empty.
            if (this.agreement_member?.isNotEmpty() == true){
                val bundle=Bundle().apply { putString("url", QueryUrlDataBean.queryUrlDataBean?.agreement_member) }
                UIRouter.getInstance().openUri(context,"Black://app/web",bundle)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // colorString must be in a form such as "#RRGGBB".
        ds?.color = Color.parseColor(colorString)
    }
}
