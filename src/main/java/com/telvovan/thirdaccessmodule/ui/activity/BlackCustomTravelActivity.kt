/*
 * Shows a custom travel request form, checks its fields, and passes them to a presenter that
 * creates the order; on success it routes to a checkout page. The presenter is built through
 * createPresenter and buildPresenter, and is cast back to the contract type wherever it is used.
 * The presenter reports back through three callbacks: setNameMobileToView prefills the contact
 * fields, setCustomPrice shows the price, and orderSuccess starts checkout. initViews wires one
 * shared click listener, subscribes to TravelPaySuccessEvent so the screen closes after payment,
 * and requests the name and mobile; onFirstVisible then requests the price. Submission runs
 * through validateAndSubmit, which stops at the first failing check and shows that check's toast.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.component.pickerview.PickerDialogFragment
import com.telvovan.component.pickerview.wheelview.common.WheelData
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.CustomTourOrderParam
import com.telvovan.libcore.model.CustomTourOrderVO
import com.telvovan.libcore.model.PersonInfo
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.TravelPaySuccessEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IBlackCustomTravelContract
import com.telvovan.thirdaccessmodule.contract.presenter.BlackCustomTravelPresenterImpl

/**
 * 定制旅行
 */
@RouteNode(path = "/customTravel",desc = "旅行定制界面")
class BlackCustomTravelActivity : AppBaseActivity<Any>(),IBlackCustomTravelContract.IBlackCustomTravelView{
    /**
     * The base class is generic over Any, so the presenter is returned untyped here and cast to
     * IBlackCustomTravelPresenter at each call site.
     */
    override fun createPresenter(): Any {
        return  buildPresenter()
    }
    override fun initData(savedInstanceState: Bundle?) {

    }
    override fun getLayoutId(): Int {
        return R.layout.activity_custom_travel
    }
    override fun setEventListener() {

    }
    /**
     * Presenter callback that prefills the name and phone inputs; the user can still edit them
     * before submitting.
     */
    override fun setNameMobileToView(personInfo: PersonInfo) {
        findViewById<EditText>(R.id.et_name).setText(personInfo.userName)
        findViewById<EditText>(R.id.et_phone).setText(personInfo.mobile)
    }

    /**
     * Wraps the created order's id and price, plus the constant 3, in a SimplePayBean stored under
     * "simplePayInfo", then routes to the checkout URI with that bundle.
     */
    override fun orderSuccess(customTourOrderVO: CustomTourOrderVO) {
        var bundle=Bundle()
        bundle.putSerializable("simplePayInfo",SimplePayBean(customTourOrderVO.id ,customTourOrderVO.price ,3))
        UIRouter.getInstance().openUri(context,"Black://user/checkout",bundle)
    }

    protected fun buildPresenter(): IBlackCustomTravelContract.IBlackCustomTravelPresenter {
        return BlackCustomTravelPresenterImpl(this)
    }

    /**
     * Sets the title, builds the agreement link, attaches the shared click listener, listens for
     * payment success, and asks the presenter for the stored name and mobile.
     */
    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_TitleName).text="旅行定制"

        // The string has 12 characters, so the spans run from index 2 to 12: they skip the leading
        // "同意" and colour and link only the bracketed agreement title.
        var ss= SpannableString("同意《定制旅行用户协议》")
        ss.setSpan(object:ClickableSpan(){
            override fun onClick(widget: View?) {
                openAgreement()
            }
        },2,ss.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#C3A06C")),2,ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_protocol).text=ss
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod; without
        // this line openAgreement would never run.
        findViewById<TextView>(R.id.tv_protocol).movementMethod= LinkMovementMethod.getInstance()

        var onclicklistener=createClickListener()
        findViewById<ImageView>(R.id.iv_Left).setOnClickListener(onclicklistener)
        findViewById<TextView>(R.id.tv_contact_time).setOnClickListener(onclicklistener)
        findViewById<TextView>(R.id.tv_travel_time).setOnClickListener(onclicklistener)
        findViewById<ImageView>(R.id.iv_protocol_select).setOnClickListener(onclicklistener)
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener(onclicklistener)
        findViewById<ImageView>(R.id.iv_submit).setOnClickListener(onclicklistener)
        // tv_confirm and rl_confirm match no branch in the listener, so clicking them runs no
        // action.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(onclicklistener)
        findViewById<TextView>(R.id.tv_pre_op).setOnClickListener(onclicklistener)
        findViewById<TextView>(R.id.tv_sure_submit).setOnClickListener(onclicklistener)
        findViewById<RelativeLayout>(R.id.rl_confirm).setOnClickListener(onclicklistener)

        // Once a TravelPaySuccessEvent arrives on the bus, this screen finishes, so returning from
        // checkout does not land back on the filled form.
        addSubscription(RxBus.getDefault().toObserverable(TravelPaySuccessEvent::class.java)
                .subscribe {
                    finish()
                })
        (presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).getNameMobile()
        }
        /**
         * Opens the web page only when agreement_travel is present and non-empty; otherwise the
         * tap does nothing.
         */
        fun openAgreement(){
            var data=QueryUrlDataBean.getQueryUrlDataBean()?.agreement_travel
            if(data!= null && data.length>0){
                var bundle=Bundle()
                bundle.putString("url",data)
                UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
            }
        }
    /**
     * Fetches the price the first time the screen becomes visible; the result comes back through
     * setCustomPrice.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        (presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).getPrice()
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private fun createClickListener(): View.OnClickListener {
        var listener:View.OnClickListener=object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(v!!.id){
                    R.id.iv_Left ->showCancelTipDialog()
                    R.id.iv_protocol_select ->toggleProtocol()
                    R.id.iv_submit ->validateAndSubmit()
                    R.id.tv_contact_time ->showContactTimePicker()
                    R.id.tv_travel_time ->showTravelTimePicker()
                    R.id.tv_protocol ->openProtocolPage()
                    // tv_pre_op hides the rl_confirm overlay and returns the user to the form.
                    R.id.tv_pre_op ->findViewById<RelativeLayout>(R.id.rl_confirm).visibility=View.GONE
                    R.id.tv_sure_submit ->submitOrder()
                }
            }
        }
        return listener
    }


    /**
     * Offers the contact-time options from the presenter and writes the first wheel's label into
     * the field, falling back to the prompt text when the label is null. The dark text colour and
     * alpha 1 mark the field as filled.
     */
    private fun showContactTimePicker() {
        var listener:PickerDialogFragment.PickerViewListener = object : PickerDialogFragment.PickerViewListener {
            override fun onRightClick(wheelDataList: List<out WheelData>?) {
                findViewById<TextView>(R.id.tv_contact_time).text=wheelDataList!![0].label?:"请选择客服联系您的时间"
                findViewById<TextView>(R.id.tv_contact_time).setTextColor(resources.getColor(R.color.textDefaultBlackColor))
                findViewById<TextView>(R.id.tv_contact_time).alpha=1F
            }
            override fun onLeftClick() {
            }
        }
        val pickerFragment= PickerDialogFragment.newInstance((presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).getConnectTime())
        pickerFragment.setPickerViewListener(listener)
        pickerFragment.show(supportFragmentManager,pickerFragment::class.java.simpleName)
    }

    /**
     * Offers the travel-time wheels from the presenter. A result with exactly three wheels is
     * checked by checkTravelTime on their values; if it passes, the labels are joined (A, B, C
     * gives "ABC") and the field is marked filled. A failed check only shows a toast. Any other
     * wheel count resets the text to the prompt.
     */
    private fun showTravelTimePicker() {
        var listener:PickerDialogFragment.PickerViewListener = object : PickerDialogFragment.PickerViewListener {
            override fun onLeftClick() {
            }

            override fun onRightClick(wheelDataList: List<out WheelData>?) {
                if(wheelDataList!!.size==3){
                    if((presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).checkTravelTime(wheelDataList[0].value,wheelDataList[1].value,wheelDataList[2].value)){
                        findViewById<TextView>(R.id.tv_travel_time).text=wheelDataList[0].label+wheelDataList[1].label+wheelDataList[2].label
                        findViewById<TextView>(R.id.tv_travel_time).setTextColor(resources.getColor(R.color.textDefaultBlackColor))
                        findViewById<TextView>(R.id.tv_travel_time).alpha=1F
                    }else{
                        showToast("请选择正确的时间")
                    }

                }else{
                    findViewById<TextView>(R.id.tv_travel_time).text="请选择您的出行时间"
                }
            }

        }
        val pickerFragment= PickerDialogFragment.newInstance((presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).getTravelTime())
        pickerFragment.setPickerViewListener(listener)
        pickerFragment.show(supportFragmentManager,pickerFragment::class.java.simpleName)
    }

    /**
     * Agreement checkbox state; it starts unchecked and only the iv_protocol_select tap flips it,
     * swapping the icon to match.
     */
    private var protocolChecked=false

    private fun toggleProtocol() {
        if(protocolChecked){
            findViewById<ImageView>(R.id.iv_protocol_select).setImageResource(R.drawable.black_ic_unchecked)
        }else{
            findViewById<ImageView>(R.id.iv_protocol_select).setImageResource(R.drawable.black_ic_checked)
        }
        protocolChecked=!protocolChecked
    }

    /**
     * Checks run in a fixed order: name, phone, contact time, travel time with days, start city,
     * destination, head count, budget with agreement, phone format, and a minimum budget. Only the
     * first failure is reported. On success this calls submitOrder directly.
     */
    private fun validateAndSubmit() {
        // These hold the Editable objects, so they are read at their current contents later in the
        // chain.
        var phone=findViewById<EditText>(R.id.et_phone).text
        var prebudget=findViewById<EditText>(R.id.et_per_budget).text
        if (checkNotEmpty(findViewById<EditText>(R.id.et_name))){
            if( checkNotEmpty(findViewById<EditText>(R.id.et_phone))
                    &&checkNotEmpty(findViewById<TextView>(R.id.tv_contact_time))){
                if( checkNotEmpty(findViewById<TextView>(R.id.tv_travel_time)) &&checkTravelSpace()) {//出行时间和出行天数
                    if(checkNotEmpty(findViewById<EditText>(R.id.et_start_city))&&checkStartCity()){
                        if(checkNotEmpty(findViewById<EditText>(R.id.et_dest_city))&&checkDestCity()){
                            if(checkNotEmpty(findViewById<EditText>(R.id.et_num_people))&&checkNumPeople()){
                                if(checkNotEmpty(findViewById<EditText>(R.id.et_per_budget))&&checkProtocolAgreed()){
                                    if(!(presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).checkPhoneNumber(phone.toString())) {
                                        showToast("请输入正确的手机号")
                                    }else{

                                        // The budget is parsed as a Double and must be at least
                                        // 100; for example 99.5 is rejected and 100 passes.
                                        if(prebudget.toString().toDouble()<100){
                                            showToast("人均预算不能低于100元/人")
                                        }else{
                                            submitOrder()
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the checkbox state and tells the user to accept the agreement when it is unchecked.
     */
    fun checkProtocolAgreed(): Boolean {
        if(protocolChecked){
            return true
        }else{
            showToast("请先阅读并同意用户协议")
            return false
        }
    }

    /**
     * Rejects the start city when ValidityUtils.containsIllegalChars reports true for its text.
     */
    fun checkStartCity():Boolean{
        var start_city=findViewById<EditText>(R.id.et_start_city)
        if(!ValidityUtils.containsIllegalChars(start_city.text.toString())){
            return true
        }else{
            showToast("请输入正确的出发城市")
            return false
        }

    }
    /**
     * Same rule as checkStartCity, applied to the destination field.
     */
    fun checkDestCity():Boolean{
        var dest_city=findViewById<EditText>(R.id.et_dest_city)
        if(!ValidityUtils.containsIllegalChars(dest_city.text.toString())){
            return true
        }else{
            showToast("请输入正确的目的地")
            return false
        }

    }

    /**
     * Takes a TextView so it covers both the EditText inputs and the picker-filled text fields.
     * The field's hint doubles as the error toast, so changing a hint in the layout also changes
     * its error message.
     */
    fun checkNotEmpty(editText: TextView):Boolean{
        if(TextUtils.isEmpty(editText.text)){
            showToast(editText.hint.toString())
            return false;
        }else{
            return true;
        }

    }
    /**
     * Runs only after checkNotEmpty on the same field, so the text is non-empty; "1" passes and
     * "0" fails.
     */
    fun checkNumPeople():Boolean{
        var num=findViewById<EditText>(R.id.et_num_people)
        if(num.text.toString().toInt()>0){
            return true
        }else{
            showToast("出行人数必须大于等于1人")
            return false
        }

    }

    /**
     * Unlike the other numeric fields, this one has no preceding checkNotEmpty, so the length test
     * here guards the toInt call. "0" fails and "3" passes.
     */
    fun checkTravelSpace():Boolean{
        var travelSpace=findViewById<EditText>(R.id.et_travel_space)
        if(travelSpace.text.length>0 && findViewById<EditText>(R.id.et_travel_space).text.toString().toInt()>0) {
            return true
        }else{
            showToast("出行天数不得小于一天")
            return false
        }
    }

    /**
     * openProtocolPage routes only while this is non-empty.
     */
    private var webUrl:String = ""

    private fun openProtocolPage() {
        if(!TextUtils.isEmpty(webUrl)){
            var bundle=Bundle()
            bundle.putString("url",webUrl)
            UIRouter.getInstance().openUri(this, "Black://app/web", bundle)
        }
    }
    /**
     * Keeps the last price string passed to setCustomPrice, starting at "0.0".
     */
    private var price="0.0"
    override fun setCustomPrice(price: String) {
        // Shows the price prefixed with the money_symbol string resource.
        findViewById<TextView>(R.id.tv_price).text = resources.getString(R.string.money_symbol)+price
        this.price=price
    }

    /**
     * Builds two views of the same form. sllist holds ten display strings in a fixed order, with
     * units appended to days, people and budget, so "5" days becomes "5天". The
     * CustomTourOrderParam holds the parsed values, so the same days field becomes the Int 5. Both
     * go to orderTravel.
     */
    private fun submitOrder() {
        var sllist =ArrayList<String>()
        sllist.add(findViewById<EditText>(R.id.et_name).text.toString())
        sllist.add(findViewById<EditText>(R.id.et_phone).text.toString())
        sllist.add(findViewById<TextView>(R.id.tv_contact_time).text.toString())
        sllist.add(findViewById<TextView>(R.id.tv_travel_time).text.toString())
        sllist.add(findViewById<EditText>(R.id.et_travel_space).text.toString()+"天")
        sllist.add(findViewById<EditText>(R.id.et_start_city).text.toString())
        sllist.add(findViewById<EditText>(R.id.et_dest_city).text.toString())
        sllist.add(findViewById<EditText>(R.id.et_num_people).text.toString()+"人")
        sllist.add(findViewById<EditText>(R.id.et_per_budget).text.toString()+"元")
        sllist.add(findViewById<EditText>(R.id.et_wechat).text.toString())

        // Arguments are positional, so their order must match the CustomTourOrderParam
        // constructor.
        var customTourOrderParam= CustomTourOrderParam(
                findViewById<EditText>(R.id.et_travel_space).text.toString().toInt(),
                findViewById<TextView>(R.id.tv_travel_time).text.toString(),//出行时间
                findViewById<EditText>(R.id.et_num_people).text.toString().toInt(),
                findViewById<EditText>(R.id.et_name).text.toString(),
                findViewById<EditText>(R.id.et_start_city).text.toString(),
                findViewById<TextView>(R.id.tv_contact_time).text.toString(),//联系时间
                findViewById<EditText>(R.id.et_dest_city).text.toString(),
                findViewById<EditText>(R.id.et_wechat).text.toString(),
                findViewById<EditText>(R.id.et_phone).text.toString(),
                findViewById<EditText>(R.id.et_per_budget).text.toString().toDouble()//人均预算
        )
        (presenter as IBlackCustomTravelContract.IBlackCustomTravelPresenter).orderTravel(customTourOrderParam,sllist)
    }

    /**
     * Does not call super, so the back key only leaves the screen through the confirm button of
     * the cancel dialog.
     */
    override fun onBackPressed() {
        showCancelTipDialog()
    }
    /**
     * The left button only dismisses the dialog; the right button dismisses it and finishes the
     * activity, discarding the form.
     */
    fun showCancelTipDialog(){
        var customDialog=CustomDialog()
        customDialog.setContent(resources.getString(R.string.out_order_tip))
        customDialog.setLeftBtnName("取消")
        customDialog.setRightBtnName("确定")
        customDialog.setOnLeftClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                customDialog.dismiss()
            }
        })
        customDialog.setOnRightClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                customDialog.dismiss()
                finish()
            }
        })
        customDialog.show(supportFragmentManager,"cancelTipDialog")
    }

}
