package com.telvovan.facemodule;

import rx.Observer;

class FacePlugin$7 implements Observer {
    FacePlugin$7() {
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        this.onResult((String) o);
    }

    public void onResult(String string) {
    }
}
