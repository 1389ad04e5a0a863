// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): a tap on a link in
// a chat message.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
