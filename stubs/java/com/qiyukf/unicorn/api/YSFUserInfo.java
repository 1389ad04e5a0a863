// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the user
// the chat is held for.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
}
