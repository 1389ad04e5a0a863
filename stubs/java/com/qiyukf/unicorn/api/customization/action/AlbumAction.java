// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the album action.
package com.qiyukf.unicorn.api.customization.action;

public class AlbumAction extends BaseAction {
    public AlbumAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
}
