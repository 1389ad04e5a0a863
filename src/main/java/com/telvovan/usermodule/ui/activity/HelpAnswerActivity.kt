/*
 * Shows the questions and answers for one help type as an expandable list. The router fills
 * typeName and typeId before initViews runs. initViews sets the title and asks the presenter for
 * that type's answers. getAnswerListSuccess then adds a question row, a divider and a hidden
 * answer view for each entry. Each question row finds its answer by the QaVO tag that
 * createAnswerView sets, and toggles that answer's visibility while rotating the row's arrow.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.utils.UiUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IHelpAnswerContract.IHelpAnswerPresenter
import com.telvovan.usermodule.contract.IHelpAnswerContract.IHelpAnswerView
import com.telvovan.usermodule.contract.presenter.HelpAnswerPresenterImpl
import com.telvovan.usermodule.model.QaVO
import kotlinx.android.synthetic.main.user_activity_help_content.*
import kotlin.jvm.JvmField

//常见问题解答内容

@RouteNode(path = "/helpanswer",desc = "帮助问题页面")
class HelpAnswerActivity : AppBaseActivity<Any>(), IHelpAnswerView {


    /**
     * Title text for the page, taken from the "typeName" route extra.
     */
    @JvmField @Autowired(name = "typeName")
    var typeName: String? = null

    /**
     * Type id as a string from the "type" route extra; initViews converts it to a Long for the
     * presenter.
     */
    @JvmField @Autowired(name = "type")
    var typeId: String? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {


    }

    override fun getLayoutId(): Int {

        return R.layout.user_activity_help_content
    }


    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        val tvTitle=findViewById<TextView>(R.id.tv_TitleName)


        // Both fields are already injected here. A null typeId becomes 0 before the answer list is
        // requested.
        tvTitle.text=typeName

        (getPresenter() as IHelpAnswerPresenter).getAnswerListByType(typeId?.toLong() ?: 0L)

    }

    /**
     * Appends three children to llAnswer for each entry, in order: question, divider, answer. So 3
     * questions give 9 views. An empty list adds nothing.
     */
    override fun getAnswerListSuccess(answerList: List<QaVO>) {

        if (answerList.isNotEmpty()) {

            val size=answerList.size

            for (i in 0 until size) {

                val qaVO = answerList[i]
               val item = createAnswerItem(qaVO)

                // Toggle the answer that is tagged with this question
                item.setOnClickListener({

                   // The answer view is found by equality with the QaVO tag set in
                   // createAnswerView. If two entries compare equal, both questions resolve to the
                   // first matching answer view.
                   val vContain= llAnswer.findViewWithTag<View>(qaVO)
                    if (vContain.visibility==View.GONE) {
                        vContain.visibility = View.VISIBLE

                        animateArrow(item.imgRight, true)

                    } else {
                        vContain.visibility = View.GONE

                        animateArrow(item.imgRight, false)
                    }

                })
                llAnswer.addView(item)

                llAnswer.addView(createDividerView())
               val answerView= createAnswerView(qaVO)

                llAnswer.addView(answerView)

                // Answers start collapsed, so the first click on a question shows its answer and
                // rotates the arrow up.
                answerView.visibility=View.GONE

            }
        }

    }

    /**
     * Plays the bottom-to-top rotation when expanding and the top-to-bottom rotation when
     * collapsing. The arrow stays in step with the answer's visibility.
     */
    private fun animateArrow(imgRight: View, up: Boolean) {

        imgRight.startAnimation(if (up) AnimationUtils.loadAnimation(
                this, R.anim.anim_totate_from_bottom_to_top) else AnimationUtils.loadAnimation(
                this, R.anim.anim_totate_from_top_to_bottom))

    }

    /**
     * Builds a 50dp, full-width row with the question on the left. The default right arrow is
     * hidden and a down arrow is shown instead, which animateArrow rotates.
     */
    fun createAnswerItem(qaVO: QaVO): ItemArrowRightView {

        val item=ItemArrowRightView(this).apply {

            layoutParams= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiUtils.dip2Px(this@HelpAnswerActivity, 50))

            setLeftText(qaVO.question)

            setImgArrowRightVisible(false)

            setRightImage(R.drawable.ic_arrow_down)

        }

        return item

    }

    /**
     * A 1px full-width line indented 15dp from the left, placed under each question row.
     */
    fun createDividerView(): View {
     val divider=   View(this).apply {

            val params= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1)

            params.leftMargin= UiUtils.dip2Px(this@HelpAnswerActivity,15)

            layoutParams=params

            setBackgroundColor(this@HelpAnswerActivity.resources.getColor(R.color.ececec))

        }

        return divider
    }

    /**
     * An EditText that is not focusable displays the answer as read-only text. The tag links this
     * view to its question's click handler.
     */
    fun createAnswerView(qaVO: QaVO): View {
        val textView = EditText(this).apply {

                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

                setPadding(UiUtils.dip2Px(this@HelpAnswerActivity,15),
                        UiUtils.dip2Px(this@HelpAnswerActivity,12),UiUtils.dip2Px(this@HelpAnswerActivity,10),UiUtils.dip2Px(this@HelpAnswerActivity,20))

                setBackgroundColor(this@HelpAnswerActivity.resources.getColor(R.color.f9f9f9))

                gravity= Gravity.LEFT

                textSize=15f

                setText(qaVO.answer)
                isFocusable=false

                setTextColor(this@HelpAnswerActivity.resources.getColor(R.color.textDefaultGrayColor3))

                tag=qaVO

            }
        return textView
    }

    /**
     * Returns the presenter as Any, so initViews must cast getPresenter() back to
     * IHelpAnswerPresenter.
     */
    override fun createPresenter(): Any? {
        return createHelpAnswerPresenter()
    }

    /**
     * The presenter is built with this activity as its view.
     */
    protected fun createHelpAnswerPresenter(): IHelpAnswerPresenter {
        return HelpAnswerPresenterImpl(this) as IHelpAnswerPresenter
    }

}
