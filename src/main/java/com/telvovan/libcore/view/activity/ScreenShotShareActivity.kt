/*
 * Shows a bottom-anchored, full-screen share dialog with a shrunken screenshot preview and share
 * channels picked from a bitmask. The base class calls the hooks: initWindow sizes the window,
 * setCustomView loads the preview and wires dismissal, and initChannelData fills channelEntities.
 * A newly delivered intent replaces the stored one and reloads the data.
 */
package com.telvovan.libcore.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telvovan.libcore.R
import com.telvovan.libcore.base.BaseShareActivity
import com.telvovan.share.library.bean.ChannelEntity
import java.io.FileInputStream

class ScreenShotShareActivity : BaseShareActivity() {

    override val layoutId: Int
        get() = R.layout.activity_share_screenshot_dialog

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is stored before initData, so later reads of intent see the latest extras
        // and not those the activity was started with.
        this.intent = intent
        initData()
    }

    override fun initWindow() {
        val window = this.window
        window.decorView.setPadding(0, 0, 0, 0)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    override fun setCustomView() {
        super.setCustomView()
        val options = BitmapFactory.Options()
        options.inSampleSize = 4
        // An inSampleSize of 4 decodes at a quarter of each dimension, so a 1080x1920 file becomes
        // 270x480. The use block closes the stream, and a null path makes FileInputStream throw.
        val bitmap = FileInputStream(data?.getImagePath()).use { BitmapFactory.decodeStream(it, null, options) }
        findViewById<ImageView>(R.id.ivScreenShot).setImageBitmap(bitmap)
        // Tapping outside the screenshot and the share area closes the dialog
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            if (it != findViewById<ImageView>(R.id.ivScreenShot) && it != findViewById<LinearLayout>(R.id.llShare)
                    && it != findViewById<TextView>(R.id.tvShare)) {
                finish()
            }
        }
    }
    override fun initChannelData() {
        channelEntities = ArrayList()
        // A channel is added only if its bit is set in channel and isShowChannel allows it.
        // Entries are added in the order 1, 2, 8, 16, 4, so a channel value of 13 yields entries
        // 1, 8, 4.
        if (channel and 1 > 0 && isShowChannel(1)) {
            channelEntities.add(ChannelEntity(1, R.drawable.share_wechat, getString(R.string.share_channel_weixin_friend)))
        }
        if (channel and 2 > 0 && isShowChannel(2)) {
            channelEntities.add(ChannelEntity(2, R.drawable.share_wxcircle, getString(R.string.share_channel_weixin_circle)))
        }

        if (channel and 8 > 0 && isShowChannel(8)) {
            channelEntities.add(ChannelEntity(8, R.drawable.share_qq, getString(R.string.share_channel_qq)))
        }

        if (channel and 16 > 0 && isShowChannel(16)) {
            channelEntities.add(ChannelEntity(16, R.drawable.share_qzone, getString(R.string.share_channel_qzone)))
        }

        if (channel and 4 > 0 && isShowChannel(4)) {
            channelEntities.add(ChannelEntity(4, R.drawable.share_weibo, getString(R.string.share_channel_weibo)))
        }

    }
}
