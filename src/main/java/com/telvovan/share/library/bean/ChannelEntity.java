/*
 * Immutable holder of a share channel's code, icon resource and display name, set once in the
 * constructor and only read back after that.
 */
package com.telvovan.share.library.bean;

/**
 * 分享渠道：渠道位、图标与名称
 */
public class ChannelEntity {
    private final int channel;
    private final int icon;
    private final String name;

    public ChannelEntity(int channel, int icon, String name) {
        this.channel = channel;
        this.icon = icon;
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
