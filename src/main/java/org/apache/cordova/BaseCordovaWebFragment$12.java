package org.apache.cordova;

class BaseCordovaWebFragment$12 implements Runnable {
    int val$color;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$12(BaseCordovaWebFragment baseCordovaWebFragment, int i) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$color = i;
    }

    @Override
    public void run() {
        this.val$fragment.toolbar.setBackgroundColor(this.val$color);
    }
}
