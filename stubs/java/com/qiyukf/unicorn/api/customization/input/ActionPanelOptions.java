// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the chat's "more"
// panel.
package com.qiyukf.unicorn.api.customization.input;

public class ActionPanelOptions {
    public ActionListProvider actionListProvider;
    public int backgroundColor;
}
