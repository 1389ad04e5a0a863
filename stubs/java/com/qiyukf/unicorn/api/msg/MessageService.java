// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): sends a message into
// the open chat, where it shows as the user's message.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;

public class MessageService {
    public static void sendProductMessage(ProductDetail detail) {
        Unicorn.addMessage(detail.getTitle() + (detail.getNote() == null ? "" : " " + detail.getNote()), detail.getUrl());
    }
}
