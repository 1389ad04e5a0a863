// Stand-in for the Qiyu customer-service SDK (not served; the chat service can't be had): the actions of the
// "more" panel.
package com.qiyukf.unicorn.api.customization.input;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

public interface ActionListProvider {
    List<BaseAction> getActionList();
}
