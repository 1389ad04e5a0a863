/*
 * Builds the configuration object for the Qiyu customer-service SDK. getOptions is the entry
 * point: it starts from a new YSFOptions and fills in the notification target, the input panel
 * from getConfigOptions and the chat styling from getUiCustomization. It also attaches two
 * listeners that call back into the app. A quick-entry tap with id 0 fetches recent review goods
 * and shows them in a dialog. A link tapped in a message is handed to QiyuUrlUtils.gotoUrl. The
 * helpers hold no state and build new objects on each call, so they can be called in any order.
 */
package com.telvovan.blackcard.utils

import android.content.Context
import android.graphics.Color
import com.qiyukf.unicorn.api.OnMessageItemClickListener
import com.qiyukf.unicorn.api.QuickEntry
import com.qiyukf.unicorn.api.QuickEntryListener
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.customization.action.AlbumAction
import com.qiyukf.unicorn.api.customization.action.BaseAction
import com.qiyukf.unicorn.api.customization.action.CameraAction
import com.qiyukf.unicorn.api.customization.input.ActionListProvider
import com.qiyukf.unicorn.api.customization.input.ActionPanelOptions
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity
import com.telvovan.blackcard.R
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.blackcard.ui.dialog.RecentReviewDialog
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.subscribeWithListener

class QiyuConfigUtils {
    companion object {
        /**
         * 生成七鱼配置选项
         */
        fun getOptions(context: Context?, rightAvatar: String?): YSFOptions{
            val options = YSFOptions()
            options.statusBarNotificationConfig = StatusBarNotificationConfig()
            // Tapping a status-bar notification from the SDK opens the SDK's own
            // ServiceMessageActivity.
            options.statusBarNotificationConfig.notificationEntrance = ServiceMessageActivity::class.java
            options.inputPanelOptions = getConfigOptions()
            options.uiCustomization = getUiCustomization(context, rightAvatar)
            options.quickEntryListener = object : QuickEntryListener() {
                override fun onClick(context: Context, sessionId: String, quickEntry: QuickEntry) {
                    // Only the quick entry with id 0 is handled, and any other id does nothing.
                    // The dialog is shown on the ServiceMessageActivity found through
                    // ActivityLifeManager, not on the callback's context.
                    if(quickEntry.id == 0L){
                        // 最近回顾
                        val activity = ActivityLifeManager.getInstance().findActivity(ServiceMessageActivity::class.java) as ServiceMessageActivity
                        // The request shows a loading indicator tied to the callback context and
                        // unwraps the response's data field. The result list is copied into a
                        // mutable list before it is passed to RecentReviewDialog.
                        subscribeWithListener(RetrofitUtils.createService(IMainModuleServerApi::class.java).queryLatestReviewGoods()
                                .compose(ApplyManager.applyLoading(context))
                                .map { it.data },
                                context){
                            // The dialog opens only from the success callback, so a failed request
                            // shows nothing here.
                            onNextAction { t ->
                                //弹对话框
                                RecentReviewDialog(activity, t.toMutableList()).show()
                            }
                        }
                    }
                }
            }
            // Only URL clicks are overridden. Each one is logged and then dispatched by substring
            // rules in QiyuUrlUtils.gotoUrl.
            options.onMessageItemClickListener = object : OnMessageItemClickListener {
                override fun onURLClicked(context: Context, url: String) {
                    LogUtil.info("url：$url")
                    QiyuUrlUtils.gotoUrl(context, url)

                }
            }
            return options
        }


        //more更多下 对话框配置
        fun getConfigOptions(): InputPanelOptions {
            // This configures the panel behind the "more" button, plus the icons for the more and
            // emoji buttons.
            val inputPanelOptions = InputPanelOptions()
            // Without this flag the actionListProvider below would not be used.
            inputPanelOptions.showActionPanel = true
            inputPanelOptions.moreIconResId = R.drawable.ic_qiyu_more
            inputPanelOptions.emojiIconResId = R.drawable.ic_qiyu_emoji
            inputPanelOptions.actionPanelOptions = ActionPanelOptions()
            inputPanelOptions.actionPanelOptions.actionListProvider = object : ActionListProvider {
                // A new list is built each time the SDK asks for it, always with two entries,
                // camera first and album second, both with grey labels.
                override fun getActionList(): List<BaseAction> {
                    val actions = ArrayList<BaseAction>()
                    val cameraAction = CameraAction(R.drawable.ic_app_qiyu_img, R.string.main_camera)
                    cameraAction.actionFontColor = Color.parseColor("#666666")
                    val picAction = AlbumAction(R.drawable.ic_app_qiyu_camera, R.string.main_img)
                    picAction.actionFontColor = Color.parseColor("#666666")
                    actions.add(cameraAction)
                    actions.add(picAction)
                    return actions
                }
            }
            // The action panel background is forced to white, whatever the SDK default is.
            inputPanelOptions.actionPanelOptions.backgroundColor = Color.WHITE
            return inputPanelOptions
        }

        //生成七鱼Activity的样式（Customization）
        fun getUiCustomization(context: Context?, rightAvatar: String?): UICustomization {
            val uiCustomization = UICustomization()
            // The tips text color is set only when a context is given. With a null context the
            // SDK's default color stays in place.
            context?.let {
                uiCustomization.tipsTextColor = it.resources.getColor(R.color.textDefaultGrayColor3)
            }
            uiCustomization.tipsTextSize = 13f
            uiCustomization.titleCenter = true
            // The avatar string is passed through unchanged and may be null.
            uiCustomization.rightAvatar = rightAvatar
            uiCustomization.hideAudio = true //不显示语音
            // Voice input is hidden in robot sessions as well as in human-agent sessions.
            uiCustomization.hideAudioWithRobot = true
            //该资源定义send button的背景selector
            uiCustomization.buttonBackgroundColorList = R.color.ic_qiyu_send_color_state_list
            uiCustomization.msgItemBackgroundLeft = R.drawable.ic_qiyu_msg_left_bg
            uiCustomization.msgItemBackgroundRight = R.drawable.ic_qiyu_msg_right_bg
            //消息列表文本颜色
            uiCustomization.textMsgColorLeft = Color.parseColor("#ffffff")
            // Left bubbles get white text and right bubbles get dark grey text, to match the
            // bubble backgrounds set just above.
            uiCustomization.textMsgColorRight = Color.parseColor("#333333")
            return uiCustomization
        }
    }
}
