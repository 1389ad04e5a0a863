// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the chat screen's
// look.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int tipsTextColor;
    public float tipsTextSize;
    public boolean titleCenter;
    public String rightAvatar;
    public boolean hideAudio;
    public boolean hideAudioWithRobot;
    public int buttonBackgroundColorList;
    public int msgItemBackgroundLeft;
    public int msgItemBackgroundRight;
    public int textMsgColorLeft;
    public int textMsgColorRight;
}
