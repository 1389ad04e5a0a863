/*
 * Receives Getui push SDK callbacks. Transparent messages are acknowledged with a feedback call,
 * their payload is parsed from JSON into a NotificationBean and shown as a system notification
 * whose tap target comes from the bean's url. Most other callbacks only log; command results for
 * tag setting and feedback are routed by action code to handlers that log readable details.
 * setTargetActivity maps a PushUrlBean to a web page, the main screen, a privilege page, an
 * experience list or the splash screen, and adds the matching extras. notificationId is
 * per-instance state that is bumped twice for each shown notification.
 */
package com.telvovan.blackcard.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.telvovan.blackcard.R
import com.telvovan.blackcard.model.NotificationBean
import com.telvovan.blackcard.model.PushUrlBean
import com.telvovan.libcore.utils.ActivityLifeManager
import com.telvovan.libcore.utils.LogUtil

/**
 * Custom GetuiService
 */
class GetuiIntentService : GTIntentService() {

    /**
     * Traced from 1: the first notification increments to 2 and uses 2 for both the PendingIntent
     * request code and the notify id, leaving 3; the next one uses 4, leaving 5.
     */
    private var notificationId = 1

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val cid = msg.clientId

        // Feedback with action id 90001 is sent before the payload is checked, so it goes out even
        // when the payload is null.
        val feedbackSent = PushManager.getInstance().sendFeedbackMessage(applicationContext, taskId, messageId, 90001)
        LogUtil.debugWithTag("GTIntentService", "call sendFeedbackMessage = " + if (feedbackSent) "success" else "failed")

        LogUtil.debugWithTag("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = " + pkgName + "\ncid = " + cid)

        if (payload == null) {
            LogUtil.errorWithTag("GTIntentService", "receiver payload = null")
        } else {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            val data = String(payload)
            LogUtil.debug(data)
            // Malformed JSON makes Gson throw, and the exception propagates out of this callback;
            // empty input or the literal null yields a null bean, which showNotification ignores.
            val notificationBean = Gson().fromJson<NotificationBean>(data, NotificationBean::class.java)
            showNotification(this, notificationBean)
        }


    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        LogUtil.debugWithTag("GTIntentService", "onNotificationMessageArrived -> $msg")
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        LogUtil.debugWithTag("GTIntentService", "onReceiveServicePid -> $pid")
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        LogUtil.debugWithTag("GTIntentService", "onNotificationMessageClicked -> $msg")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        LogUtil.debugWithTag("GTIntentService", "onReceiveCommandResult -> $cmdMessage")

        // A null message, or one without an action, ends handling after it is logged.
        val action = cmdMessage?.action ?: return

        // 10009: set tag result, 10006: feedback result
        if (action == 10009) {
            // The cast relies on action 10009 arriving as a SetTagCmdMessage; any other subtype
            // would throw ClassCastException.
            handleSetTagResult(cmdMessage as SetTagCmdMessage)
        } else if (action == 10006) {
            handleFeedbackResult(cmdMessage as FeedbackCmdMessage)
        }
    }

    override fun onReceiveClientId(context: Context?, clientId: String?) {
        LogUtil.errorWithTag("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId)
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        LogUtil.debugWithTag("GTIntentService", "onReceiveOnlineState -> " + if (online) "online" else "offline")
    }

    private fun handleSetTagResult(setTagCmdMsg: SetTagCmdMessage) {
        val sn = setTagCmdMsg.sn
        val code = setTagCmdMsg.code

        var text = "设置标签失败, 未知异常"
        // Codes not listed below keep the default "unknown exception" failure text.
        when (Integer.valueOf(code)) {
            0 -> text = "设置标签成功"

            20001 -> text = "设置标签失败, tag数量过大, 最大不能超过200个"

            20002 -> text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次"

            20003 -> text = "设置标签失败, 标签重复"

            20004 -> text = "设置标签失败, 服务未初始化成功"

            20005 -> text = "设置标签失败, 未知异常"

            20006 -> text = "设置标签失败, tag 为空"

            20008 -> text = "还未登陆成功"

            20009 -> text = "该应用已经在黑名单中,请联系售后支持!"

            20010 -> text = "已存 tag 超过限制"
        }
        LogUtil.debugWithTag("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text)
    }

    private fun handleFeedbackResult(feedbackCmdMsg: FeedbackCmdMessage) {

        val appid = feedbackCmdMsg.appid
        val taskid = feedbackCmdMsg.taskId
        val actionid = feedbackCmdMsg.actionId
        val result = feedbackCmdMsg.result
        val timestamp = feedbackCmdMsg.timeStamp
        val cid = feedbackCmdMsg.clientId

        LogUtil.debugWithTag("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp)
    }


    /**
     * 显示通知栏
     */
    private fun showNotification(context: Context, notificationBean: NotificationBean?) {
        // A null bean, such as one parsed from a payload of null, shows nothing.
        if (notificationBean != null) {
            notificationId++
            val builder = Notification.Builder(context)
            val intent = Intent()
            // The splash screen is loaded by name and set as the default target, and the url-based
            // or top-activity choice below then overrides it.
            val SplashActivty = Class.forName("com.telvovan.blackcard.ui.activity.SplashActivty")
            if (SplashActivty != null) {
                intent.setClass(this, SplashActivty)
            }
            if (notificationBean.url != null) {
                // With a url the target comes from the PushUrlBean; without one, the app's current
                // top activity is reopened, or the splash screen when no activity is tracked.
                setTargetActivity(intent, notificationBean.url!!)
            } else {
                val aliveActivity = ActivityLifeManager.getAppManager().getTopActivityClass()
                if (aliveActivity == null) {
                    intent.setClass(this, SplashActivty)
                } else {
                    intent.setClass(this, aliveActivity)
                }
            }
            // Using notificationId as the request code keeps each notification's PendingIntent
            // distinct; FLAG_UPDATE_CURRENT would only replace extras if a code repeated.
            val contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)// 设置PendingIntent
            builder.setContentIntent(contentIntent)
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            builder.setSmallIcon(R.mipmap.ic_launcher) // 设置通知小ICON
            builder.setTicker(notificationBean.title)
            builder.setContentTitle(notificationBean.title)
            builder.setContentText(notificationBean.content)
            builder.setDefaults(Notification.DEFAULT_ALL)
            builder.setAutoCancel(true)
            val noti: Notification = builder.notification
            noti.flags = noti.flags or Notification.FLAG_AUTO_CANCEL
            // The post-increment notifies with the same id used for the PendingIntent and then
            // advances it, so ids stay even and never collide within one service instance.
            nm.notify(notificationId++, noti)
        }
    }

    /**
     * Chooses the activity class for a push tap and puts its extras on the intent. Web pushes open
     * CordovaWebActivity with the page and hide-title flag. Native pushes go by page to
     * MainActivity, PrivilegeIntroduceActivity or ExperienceListActivity, and any other page goes
     * to the splash screen. The class is set last, replacing whatever the caller had set.
     */
    fun setTargetActivity(intent: Intent, bean: PushUrlBean) {
        val pushClass: Class<*>
        if (PushUrlBean.isWebUrl(bean.isWeb)) {
            pushClass = Class.forName("com.telvovan.blackcard.ui.activity.CordovaWebActivity")
            intent.putExtra("url", bean.page)
            intent.putExtra("hideTitle", PushUrlBean.isNeedHideTitle(bean.hideTitle))
        } else {
            if (PushUrlBean.isGotoMain(bean.page)) {
                pushClass = Class.forName("com.telvovan.blackcard.ui.activity.MainActivity")

                val pictureType = bean.params?.get(0)?.param?.toInt()
                if (pictureType != null && pictureType in 1..2) {
                    intent.putExtra("target", "tab://" + (pictureType - 1).toString())
                }

            } else if (PushUrlBean.isGotoPrivilegeIntroduce(bean.page)) {

                pushClass = Class.forName("com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity")

                // Codes 1 to 6 map to privilege type names; any other value, including a missing
                // param, falls back to HOTEL_RESERVE, the same as code 5.
                val type_privilege = when (bean.params?.get(0)?.param?.toInt()) {

                    1 -> "DRAGON_PRIVILEGE"
                    2 -> "BLACK_CREDIT"
                    3 -> "CUSTOM_TOUR"
                    4 -> "PA_DOCTOR_NORMAL"
                    5 -> "HOTEL_RESERVE"
                    6 -> "GENE_DETECTION"
                    else -> "HOTEL_RESERVE"
                }

                intent.putExtra("type", type_privilege)
            }
            else if(PushUrlBean.isGotoExpPrivilege(bean.page)){
                pushClass = Class.forName("com.telvovan.thirdaccessmodule.ui.activity.ExperienceListActivity")
            }
            else {
                pushClass = Class.forName("com.telvovan.blackcard.ui.activity.SplashActivty")
            }
        }
        intent.setClass(this, pushClass)
    }
}
