package org.apache.cordova;

class BaseCordovaWebFragment$10 implements Runnable {
    int val$color;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$10(BaseCordovaWebFragment baseCordovaWebFragment, int i) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$color = i;
    }

    @Override
    public void run() {
        this.val$fragment.titleView.setTextColor(this.val$color);
    }
}
