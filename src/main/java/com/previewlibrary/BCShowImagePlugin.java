/*
 * Handles the Cordova "showImages" action by turning a JSON array of image URLs into ThumbViewInfo
 * items and opening RecycleViewActivity to show them as a grid, with an optional title that is
 * remembered across calls.
 */
package com.previewlibrary;

import android.text.TextUtils;

import com.previewlibrary.enitity.ThumbViewInfo;
import com.previewlibrary.ui.RecycleViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BCShowImagePlugin extends CordovaPlugin {

    /**
     * Holds the last non-empty title received, so a later call that passes no title reuses it.
     */
    private String title;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("showImages".equals(action) && checkParamVaild(args, 1, callbackContext)) {
            JSONArray urls = args.getJSONArray(0);
            // The title is read from index 2; if it is missing, the isEmpty check below skips it
            // and the stored title stays.
            String title = args.optString(2);
            if (urls.length() > 0) {
                int len = urls.length();
                List<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
                for (int index = 0; index < len; index++) {
                    mThumbViewInfoList.add(new ThumbViewInfo(urls.getString(index)));
                }
                if (!TextUtils.isEmpty(title)) {
                    this.title = title;
                }
                RecycleViewActivity.startRecycleView(mActivity, mThumbViewInfoList, this.title);
            } else {
                callbackContext.error("图片不能为空");
            }

        }

        return true;


    }

}
