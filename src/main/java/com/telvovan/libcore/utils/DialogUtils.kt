/*
 * Builds and shows the app's prompts: two-button CustomDialog confirmations, a title-bar drop-down
 * PopupWindow with three navigation items, and AlertDialogs that send the user to the system
 * app-details settings screen. Every entry point is a stateless companion function, and each call
 * creates a fresh dialog or popup whose listeners act and then dismiss where shown. Navigation
 * goes through UIRouter routes. The purchase flow reads a stored URL from QueryUrlDataBean and
 * adds a hasLogin=1 parameter before opening it in the web route.
 */
package com.telvovan.libcore.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.component.utils.UiUtils
import com.telvovan.libcore.R
import com.telvovan.libcore.model.LocateEvent
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.view.CustomDialog

class DialogUtils {
    companion object {

        /**
         * The right button opens the real-name verification route with the given context and then
         * dismisses. The returned dialog is already showing, so the caller can dismiss it later.
         */
        fun showNeedRealNameDialog(
                context: Context,
                manager: FragmentManager,
                content: String
        ): CustomDialog {
            val dialog = CustomDialog()
            dialog.setContent(content)
            dialog.setLeftBtnName("取消")
            dialog.setRightBtnName("确定")
            dialog.setOnLeftClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.setOnRightClickListener(View.OnClickListener {
                UIRouter.getInstance().openUri(context, "Black://user/realnameauthwhite", null)
                dialog.dismiss()
            })
            dialog.show(manager, "gotoRealNameDialog")
            return dialog
        }

        /**
         * 页面title右侧弹窗
         * @param xOff x轴偏移量
         * @param yOff y轴偏移量
         */
        fun showTitlePointPopupWindow(anchorView: View, xOff: Int, yOff: Int) {
            val mContext: Context = anchorView.context

            val contentView =
                    LayoutInflater.from(mContext).inflate(R.layout.view_popup_drop_dwon, null, false)
            // The size is fixed at 116 by 128 dp, and the true argument makes the popup focusable,
            // so the back key can close it.
            val popupWindow = PopupWindow(
                    contentView,
                    UiUtils.dp2px(mContext, 116),
                    UiUtils.dp2px(mContext, 128), true
            )
            // A background drawable, here transparent, is set so that outside touches can dismiss
            // the popup together with isOutsideTouchable.
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.isOutsideTouchable = true

            // showAsDropDown places the popup's top-left corner at the anchor's bottom-left plus
            // these offsets. For example, with a 40 px anchor, xOff 15 and density 2, x = -(40 +
            // 30) = -70 px and y = -30 px, shifting the popup left and up over the anchor.
            popupWindow.showAsDropDown(
                    anchorView,
                    -(anchorView.width + UiUtils.dp2px(mContext, xOff)),
                    -UiUtils.dp2px(mContext, yOff)
            )

            // None of the item listeners dismisses the popup; it closes through an outside touch
            // or the back key.
            contentView.findViewById<View>(R.id.tvBackFirst).setOnClickListener {
                PageUtils.openFirstTab(mContext)
            }

            contentView.findViewById<View>(R.id.tvMsgCenter).setOnClickListener {
                UIRouter.getInstance().openUri(mContext, "Black://msgcenter/msg", null)
            }

            contentView.findViewById<View>(R.id.tvHelpFeedBack).setOnClickListener {
                UIRouter.getInstance().openUri(mContext, "Black://user/helpfeedback", null)
            }
        }

        /**
         * Uses 15 dp for both offsets.
         */
        fun showTitlePointPopupWindow(anchorView: View) {
            showTitlePointPopupWindow(anchorView, 15, 15)
        }

        /**
         * A non-null activity is used directly; only a null one falls back to the tracked activity
         * stack.
         */
        fun showLocateDialogOnTopActivity(activity: Activity?) {
            if (activity == null) {
                val instance = ActivityLifeManager.getAppManager()
                // The return exits the whole method after the top (last) activity of the copied
                // stack, so at most one dialog is shown, and none if the stack is empty.
                instance.activityStack.toList().asReversed().forEach {
                    showLocateDialog(it)
                    return
                }
            } else {
                showLocateDialog(activity)
            }
        }

        /**
         * Nothing is shown for a finishing activity. The dialog is not cancelable, so it closes
         * only through a button. Both buttons dismiss it, which fires the dismiss listener, so
         * LocateEvent(false, false, "") is posted on RxBus whichever button was pressed.
         */
        private fun showLocateDialog(activity: Activity) {
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                builder
                        .setMessage("\"联合黑卡\"需要访问您的位置权限，请前往设置页面打开")
                        .setCancelable(false)
                        .setNegativeButton("取消", { dialog, _ -> dialog.dismiss() })
                        .setPositiveButton("设置", { dialog, _ ->
                            val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The package: URI naming this app makes the details-settings intent
                            // open this app's page.
                            val packageName = "package:" + activity.packageName
                            intent.data = Uri.parse(
                                    packageName
                            )
                            activity.startActivity(intent)
                            dialog.dismiss()
                        })
                        .setOnDismissListener { RxBus.getDefault().post(LocateEvent(false, false, "")) }
                        .show()
            }
        }

        /**
         * Unlike showLocateDialog, this dialog stays cancelable and posts no event when dismissed;
         * a null or finishing activity shows nothing.
         */
        fun showReadDeviceRxpermissionDialog(activity: Activity?) {
            if (activity != null && !activity.isFinishing) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("\"联合黑卡\"需要获取您的手机信息，请前往设置页面打开")
                        .setNegativeButton("取消", { dialog, which -> dialog?.dismiss() })
                        .setPositiveButton("设置", { dialog, which ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val packageName = "package:" + activity.packageName
                            intent.data = Uri.parse(packageName)
                            activity.startActivity(intent)
                            dialog?.dismiss()
                        })
                builder.show()
            }
        }

        /**
         * 升级联合黑卡弹框
         */
        fun showApplyCardDialog(context: Context?, manager: FragmentManager): CustomDialog {
            // The right button calls openBuyCardWeb, which does nothing when no purchase URL is
            // stored.
            val dialog = CustomDialog()
            dialog.setContent("您还不是黑卡会员，升级后立即体验特权")
            dialog.setLeftBtnName("取消")
            dialog.setRightBtnName("去升级")
            dialog.setOnLeftClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.setOnRightClickListener(View.OnClickListener {
                openBuyCardWeb(context)
                dialog.dismiss()
            })
            dialog.show(manager, "applyCardDialog")
            return dialog
        }

        /**
         * Does nothing when the stored bean or its inner_buycard_url is null or empty.
         */
        fun openBuyCardWeb(context: Context?) {
            val bean = QueryUrlDataBean.getQueryUrlDataBean()
            if (!TextUtils.isEmpty(bean?.inner_buycard_url)) {
                val bundle = Bundle()
                //购买黑卡 用已登入参数
                val urlPath = bean?.inner_buycard_url
                // Null lookups fall back to 0. When "?" comes before the last "#/", the parameter
                // goes right after "?": "a?x=1#/p" gives location 1 and index 5, producing
                // "a?hasLogin=1&x=1#/p". Otherwise it is appended: "a#/p?x=1" gives 4 and 1,
                // producing "a#/p?x=1&hasLogin=1".
                val location = urlPath?.indexOf("?")?:0
                val index = urlPath?.lastIndexOf("#/") ?:0
                val url = if (location < index) {
                    urlPath?.substring(0, location + 1) + "hasLogin=1&" + urlPath?.substring(
                            location + 1
                    )
                } else {
                    urlPath + "&hasLogin=1"
                }
                // The web route receives the rewritten address under the key "url".
                bundle.putString("url", url)
                UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
            }
        }
    }
}
