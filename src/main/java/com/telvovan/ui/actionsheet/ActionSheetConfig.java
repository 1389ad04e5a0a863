package com.telvovan.ui.actionsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * What the action sheet shows: title, items (at most visibleItemCount rows before it scrolls),
 * cancel text, and the callback for a picked item.
 */
public class ActionSheetConfig {
    CharSequence title = "";
    CharSequence cancelText = "取消";
    int visibleItemCount = 5;
    ActionSheetCallback callback;
    final List<ActionSheetData> data = new ArrayList<>();

    public static ActionSheetConfig newInstance() {
        return new ActionSheetConfig();
    }
}
