// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the chat's input
// panel.
package com.qiyukf.unicorn.api.customization.input;

public class InputPanelOptions {
    public boolean showActionPanel;
    public int moreIconResId;
    public int emojiIconResId;
    public ActionPanelOptions actionPanelOptions;
}
