package org.apache.cordova;

class BaseCordovaWebFragment$11 implements Runnable {
    String val$text;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$11(BaseCordovaWebFragment baseCordovaWebFragment, String str) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$text = str;
    }

    @Override
    public void run() {
        this.val$fragment.titleView.setText(this.val$text);
    }
}
