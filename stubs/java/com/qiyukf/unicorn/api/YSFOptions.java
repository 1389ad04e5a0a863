// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the options
// the app hands to init and updateOptions.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public com.qiyukf.unicorn.api.customization.input.InputPanelOptions inputPanelOptions;
    public UICustomization uiCustomization;
    public QuickEntryListener quickEntryListener;
    public OnMessageItemClickListener onMessageItemClickListener;
}
