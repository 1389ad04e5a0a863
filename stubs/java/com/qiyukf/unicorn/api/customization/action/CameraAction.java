// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the camera action.
package com.qiyukf.unicorn.api.customization.action;

public class CameraAction extends BaseAction {
    public CameraAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }
}
