// Stand-in for the Getui push SDK (not served): the result of a command (10006 feedback,
// 10009 set tag).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    private int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }
}
