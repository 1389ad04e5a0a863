// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): an action of the
// chat's "more" panel.
package com.qiyukf.unicorn.api.customization.action;

public abstract class BaseAction {
    public final int iconResId;
    public final int titleId;
    public int actionFontColor;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }
}
