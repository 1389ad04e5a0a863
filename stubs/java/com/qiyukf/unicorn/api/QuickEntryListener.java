// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): a tap on a quick
// entry of the chat screen.
package com.qiyukf.unicorn.api;

import android.content.Context;

public abstract class QuickEntryListener {
    public abstract void onClick(Context context, String sessionId, QuickEntry quickEntry);
}
