/*
 * Lists help types and lets the user drill down through them. With no parentTypeId the presenter
 * is asked for the top-level types; otherwise it is asked for the sub types of that parent.
 * getTypeList fills llType with one row per type, separated by dividers. Tapping a row either
 * reopens this screen for the type's sub types or opens the answer screen. The title bar also
 * links to the feedback screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.utils.UiUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IHelpAndFeedbackContract.IHelpAndFeedbackPresenter
import com.telvovan.usermodule.contract.IHelpAndFeedbackContract.IHelpAndFeedbackView
import com.telvovan.usermodule.contract.presenter.HelpAndFeedbackPresenterImpl
import com.telvovan.usermodule.model.TypeVO
import kotlinx.android.synthetic.main.user_activity_help_feedback.*
import kotlin.jvm.JvmField

//帮助与反馈

@RouteNode(path = "/helpfeedback",desc = "帮助反馈页面")
class HelpFeedbackActivity : AppBaseActivity<Any>(), IHelpAndFeedbackView {


    /**
     * Set by the router. Null or empty means the top-level list is shown.
     */
    @Autowired(name = "parentTypeId")
    @JvmField
    var parentTypeId: String?=null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    override fun getLayoutId(): Int {

        return R.layout.user_activity_help_feedback
    }


    /**
     * Sets up the title bar, then picks which list to load. The choice depends on the injected
     * parentTypeId, so it must run after injection.
     */
    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_TitleName).text="帮助与反馈"
        findViewById<TextView>(R.id.tv_Right).text="我要反馈"
        findViewById<TextView>(R.id.tv_Right).setTextColor(resources.getColor(R.color.c3a06c))
        findViewById<TextView>(R.id.tv_Right).setOnClickListener{

            UIRouter.getInstance().openUri(this, "Black://user/feedback", null)

        }

        // With a parent type show its sub types, otherwise the top level types
        if (parentTypeId?.isNotEmpty() == true) {

            (getPresenter() as IHelpAndFeedbackPresenter).querySecondTypeList(parentTypeId?.toLong() ?: 0L)

        }else{

            (getPresenter() as IHelpAndFeedbackPresenter).queryTypeList()

        }
    }


    override fun createPresenter(): Any? {
        return createHelpFeedbackPresenter()
    }

    protected fun createHelpFeedbackPresenter(): IHelpAndFeedbackPresenter {
        return HelpAndFeedbackPresenterImpl(this) as IHelpAndFeedbackPresenter
    }

    /**
     * Dividers go only between rows, so n types give 2n−1 views; for example, 3 types give 5. An
     * empty list leaves llType empty.
     */
    override fun getTypeList(typeList: List<TypeVO>) {
        if (typeList.isNotEmpty()) {

            val size=typeList.size

            for (i in 0 until size) {

                val typeVO = typeList[i]

                if (i!=0) {
                    llType.addView(createDividerView())
                }

                llType.addView(createTypeItem(typeVO))

            }

        }
    }

    /**
     * A type with subclassNum above 0 reopens this same route with its id as parentTypeId, one
     * level deeper. Otherwise the answer route opens with typeName and type, the extras
     * HelpAnswerActivity's injector reads.
     */
    fun createTypeItem(typeVO: TypeVO): View {
        val typeItem = ItemArrowRightView(this).apply {

            layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2Px( this@HelpFeedbackActivity,50))

            setLeftText(typeVO.typeName)

            setOnClickListener({
                if (typeVO.subclassNum > 0) {
                    UIRouter.getInstance().openUri(this@HelpFeedbackActivity.context, "Black://user/helpfeedback?parentTypeId=${typeVO.id}", null)
                } else {
                    UIRouter.getInstance().openUri(this@HelpFeedbackActivity,"Black://user/helpanswer" + "?typeName=${typeVO.typeName}&type=${typeVO.id}",null)
                }
            })
        }
        return typeItem
    }

    /**
     * A 1px full-width line indented 15dp from the left, placed between type rows.
     */
    fun createDividerView(): View {
        val view = View(this)
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        param.leftMargin=UiUtils.dip2Px(this,15)
        view.layoutParams = param
        view.setBackgroundColor(resources.getColor(R.color.ececec))
        return view
    }

}
