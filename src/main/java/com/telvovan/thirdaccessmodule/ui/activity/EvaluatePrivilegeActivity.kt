/*
 * Shows a screen where the user gives a privilege order one to five stars and a comment, then
 * submits it. Star taps store the rating and redraw the star row, a text watcher keeps a character
 * counter current, and the submit button sends orderType, rating, orderId and the text through
 * IThirdModuleServerApi. orderId and orderType arrive as strings through injection and are parsed
 * only at submit time. On success it posts an EvaluateSuccessEvent, opens the evaluateSuccess
 * route with the same orderType and finishes.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.EvaluateSuccessEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi
import com.luojilab.component.componentlib.router.ui.UIRouter

@RouteNode(path = "/evaluatePrivilege", desc = "评价特权页面")
class EvaluatePrivilegeActivity : AppBaseActivity<Any>() {
    /**
     * Created on the first findViewCached call; maps view ids to views so repeated lookups skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    @JvmField
    @Autowired(name = "orderId")
    var orderId: String? = null
    @JvmField
    @Autowired(name = "orderType")
    var orderType: String? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_evaluate
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    /**
     * Selected star count: 0 means nothing chosen yet, which submitEvaluate rejects; star taps set
     * it to 1 through 5.
     */
    private var rating: Int = 0
    fun setRating(rating: Int){
        this.rating = rating
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewCached(R.id.icTitleView)!!.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (findViewCached(R.id.icTitleView)!!.findViewById<View>(R.id.tv_TitleName) as TextView).text = "评价"
        (findViewCached(R.id.tvStar1) as TextView).setOnClickListener{setRating(1);updateStars()}
        (findViewCached(R.id.tvStar2) as TextView).setOnClickListener{setRating(2);updateStars()}
        (findViewCached(R.id.tvStar3) as TextView).setOnClickListener{setRating(3);updateStars()}
        (findViewCached(R.id.tvStar4) as TextView).setOnClickListener{setRating(4);updateStars()}
        (findViewCached(R.id.tvStar5) as TextView).setOnClickListener{setRating(5);updateStars()}
        (findViewCached(R.id.btnSubmit) as TextView).setOnClickListener{submitEvaluate()}
        (findViewCached(R.id.etEvaluate) as EditText).addTextChangedListener(object:TextWatcher{
            // Shows the current length over 200, e.g. 37 typed characters gives 37/200; a null
            // Editable counts as 0.
            override fun afterTextChanged(s: Editable?) {(findViewCached(R.id.tvEvaluateNum) as TextView).text = "${s?.length ?: 0}/200"}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun updateStars(){
        val starOrange = R.drawable.third_ic_evaluate_orange_star
        val starGray = R.drawable.third_ic_evaluate_gray_star
        val drawableStarOrange = resources.getDrawable(starOrange)
        drawableStarOrange.setBounds(0,0,drawableStarOrange.minimumWidth,drawableStarOrange.minimumHeight)
        val drawableStarGray = resources.getDrawable(starGray)
        drawableStarGray.setBounds(0,0,drawableStarGray.minimumWidth, drawableStarGray.minimumHeight)
        // Child i is orange when rating >= i+1 and gray otherwise, so with rating 3 and five
        // children, indices 0-2 turn orange and 3-4 gray. Both drawables are built once and shared
        // by every child, with bounds set to their minimum size because setCompoundDrawables uses
        // the bounds already set on them.
        for (i in 0 .. (findViewCached(R.id.llStar) as LinearLayout).childCount -1){
            if(this.rating >= i+1){
                val tv = ((findViewCached(R.id.llStar) as LinearLayout).getChildAt(i) as TextView)
                tv.setCompoundDrawables(null,drawableStarOrange,null,null)
            }else{
                val tv = ((findViewCached(R.id.llStar) as LinearLayout).getChildAt(i) as TextView)
                tv.setCompoundDrawables(null,drawableStarGray,null,null)
            }
        }
    }

    fun submitEvaluate(){
        if(rating == 0){
            showToast("请为特权评个分吧")
            return
        }
        // Missing ids are sent as 0; a non-numeric orderType or orderId throws
        // NumberFormatException here before any request is made. The comment text goes as typed,
        // and the request is passed through LifyCyclerTransformer with this activity.
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .reviewPrivilegeOrder(
                        orderType?.toInt() ?: 0,
                        this.rating,
                        orderId?.toLong() ?: 0,
                        (findViewCached(R.id.etEvaluate) as EditText).text.toString())
                .compose(LifyCyclerTransformer<BaseBean>(this))
                .subscribeWithListener(getContext()
                ) {
                    // Only the success callback is set: the event is posted first, then the
                    // success page opens with the raw orderType string, then this screen finishes.
                    setOnNextAction {
                        RxBus.getDefault().post(EvaluateSuccessEvent(orderType?.toInt() ?: 0))
                        UIRouter.getInstance().openUri(getContext(), "Black://third/evaluateSuccess?orderType=$orderType", null)
                        finish()
                    }
                }
    }

    /**
     * Returns the cached view for id, or looks it up with findViewById and stores it; a null
     * result is stored too, but since null counts as a miss it is looked up again on the next
     * call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
