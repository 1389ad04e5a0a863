/*
 * Handles the Cordova "share" action by reading title, description, image and link from the
 * JavaScript arguments and then opening a custom share dialog on the UI thread; any other action
 * goes to the parent SharePlugin. The dialog opens only for image-only shares, and the set of
 * channels it offers depends on whether a link is present.
 */
package com.telvovan.blackcard.plugin

import android.content.Intent
import android.text.TextUtils
import com.telvovan.blackcard.ui.activity.CustomShareDialogActivity
import com.telvovan.share.library.SharePlugin
import com.telvovan.share.library.bean.ShareEntity
import org.apache.cordova.CallbackContext
import org.json.JSONArray

/**
 * Cordova Plugin for Share
 */
class CustomSharePlugin : SharePlugin() {

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext?): Boolean {
        val title = args.getString(0)
        val describe = args.getString(1)
        val image = args.getString(2)
        val link = args.getString(3)

        if ("share" == action) {
            if (args.length() < 4) {
                throw IllegalArgumentException("param must be 4")
            } else {
                shareToWeixinCircle(title, describe, image, link)
                return true
            }
        } else
            return super.execute(action, args, callbackContext)
    }

    /**
     * 在 UI 线程中打开分享弹窗（仅当只有图片时）
     */
    fun shareToWeixinCircle(title: String, describe: String, image: String, link: String) {
        mActivity.runOnUiThread {
            val shareEntity = ShareEntity(title, describe)
            shareEntity.setLink(link)
            shareEntity.setImage(image)

            // A dialog opens only when title and description are both empty and an image is given;
            // for any other combination the entity is built but no activity is started.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(describe) && !TextUtils.isEmpty(image)) {
                shareEntity.setImageOnly(true)
                var showChannel: Int
                // channel bit masks: more channels when a link is present
                showChannel = if (!TextUtils.isEmpty(link)) 159 else 31

                val intent = Intent(mActivity, CustomShareDialogActivity::class.java)
                intent.putExtra("extra_share_data", shareEntity)
                intent.putExtra("extra_show_channel", showChannel)
                // Request code 20112 lets the host activity's onActivityResult tell apart the
                // result coming back from this dialog.
                mActivity.startActivityForResult(intent, 20112)
            }
        }
    }
}
