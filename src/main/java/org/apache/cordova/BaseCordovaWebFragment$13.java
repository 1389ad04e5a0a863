package org.apache.cordova;

import android.graphics.drawable.Drawable;

class BaseCordovaWebFragment$13 implements Runnable {
    Drawable val$background;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$13(BaseCordovaWebFragment baseCordovaWebFragment, Drawable drawable) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$background = drawable;
    }

    @Override
    public void run() {
        this.val$fragment.toolbar.setBackground(this.val$background);
    }
}
