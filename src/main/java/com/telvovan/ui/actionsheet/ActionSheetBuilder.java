package com.telvovan.ui.actionsheet;

import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Set the items to show in the list, and then set the {@link ActionSheetCallback}
 * to handle the click event.
 */

public class ActionSheetBuilder {
    private ActionSheetConfig config;

    public ActionSheetBuilder() {
        config = ActionSheetConfig.newInstance();
    }

    /**
     * A null or empty title hides the title view when the dialog shows.
     */
    public ActionSheetBuilder setTitle(CharSequence title) {
        config.title = title;
        return this;
    }

    public ActionSheetBuilder setCancelText(CharSequence text) {
        config.cancelText = text;
        return this;
    }

    /**
     * @param count set the max visible item count, the recyclerView height will be set,
     *              if necessary.
     */
    public ActionSheetBuilder setVisibleItemCount(int count) {
        config.visibleItemCount = count;
        return this;
    }

    /**
     * @param callback handle the click event of the items in the recyclerView
     */
    public ActionSheetBuilder setCallback(ActionSheetCallback callback) {
        config.callback = callback;
        return this;
    }

    /**
     * @param list your data need to be showed in the recyclerView
     */
    public <T extends CharSequence> ActionSheetBuilder setItems(List<T> list) {
        // Replaces any earlier items rather than appending; a null list throws
        // NullPointerException.
        config.data.clear();
        for (CharSequence charSequence : list) {
            config.data.add(new ActionSheetData(charSequence));
        }
        return this;
    }

    public ActionSheetDialog show(FragmentActivity activity) {
        ActionSheetDialog dialog = ActionSheetDialog.newInstance();
        // The dialog keeps this same config object, so builder calls made after show change what
        // it reads.
        dialog.setConfig(this.config);
        dialog.show(activity.getSupportFragmentManager(), "ActionSheetDialog");
        return dialog;
    }
}
