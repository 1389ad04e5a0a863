/*
 * A base for share panels. onCreate sets the subclass's layout, then calls initWindow and then
 * initData. initData reads the ShareEntity, lets the subclass fill channelEntities and shows them
 * in a grid. Picking a channel hands the entity to ShareUtil, and the channel and status it
 * returns go out through finishWithResult.
 */
package com.telvovan.libcore.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import com.telvovan.libcore.R
import com.telvovan.libcore.view.adapter.share.BaseShareGridAdapter
import com.telvovan.share.library.ShareBaseActivity
import com.telvovan.share.library.bean.ChannelEntity
import com.telvovan.share.library.bean.ShareEntity
import com.telvovan.share.library.util.ShareUtil

/**
 * 分享面板：extra_share_data 的内容分享到 extra_show_channel 中的渠道，结果原样返回
 */
abstract class BaseShareActivity : ShareBaseActivity() {

    abstract val layoutId: Int

    @JvmField
    protected var channelEntities: MutableList<ChannelEntity> = ArrayList()

    protected var data: ShareEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initWindow()
        initData()
    }

    open fun initWindow() {}

    /** Reads the intent; with nothing to share the panel closes. */
    open fun initData() {
        initChannel()
        data = intent.getParcelableExtra("extra_share_data")
        if (data == null) {
            finish()
            return
        }
        initChannelData()
        setCustomView()
    }

    abstract fun initChannelData()

    open fun setCustomView() {
        val grid = findViewById<GridView>(R.id.gvShareChannel)
        // The adapter and the click handler read the same list, so a grid position indexes
        // channelEntities directly.
        grid.adapter = BaseShareGridAdapter(this, channelEntities)
        grid.setOnItemClickListener { _, _, position, _ ->
            ShareUtil.startShare(this, channelEntities[position].channel, data, REQUEST_SHARE)
        }
        findViewById<View>(R.id.tvCancel)?.setOnClickListener { finish() }
    }

    /** A picture alone can't go to the text channels (SMS, copy link, browser). */
    fun isShowChannel(channel: Int): Boolean {
        // Hides the three channel codes 32, 128 and 256 only when the data is marked as a big
        // image. With no data, every channel shows.
        return !(data?.isShareBigImg == true && (channel == 32 || channel == 128 || channel == 256))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        if (requestCode == REQUEST_SHARE && result != null) {
            // -1 marks a missing extra. A result with no intent is ignored and the panel stays
            // open.
            finishWithResult(result.getIntExtra("extra_show_channel", -1), result.getIntExtra("extra_share_status", -1))
        }
    }

    companion object {
        private const val REQUEST_SHARE = 20112
    }
}
