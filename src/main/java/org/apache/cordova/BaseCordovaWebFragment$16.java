package org.apache.cordova;

class BaseCordovaWebFragment$16 implements Runnable {
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$16(BaseCordovaWebFragment baseCordovaWebFragment) {
        this.val$fragment = baseCordovaWebFragment;
    }

    @Override
    public void run() {
        this.val$fragment.setTopRightItem("", null, null);
    }
}
