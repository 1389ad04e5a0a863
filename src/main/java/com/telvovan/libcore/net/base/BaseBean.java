package com.telvovan.libcore.net.base;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 所有返回数据对象的基类
 */
public class BaseBean {

    /**
     * A code of 0 means success; ErrorCheckerTransformer treats any other value as an error.
     */
    public static final int SUCCESS = 0;

    @SerializedName("code")
    public int r;

    @SerializedName("message")
    public String m;

    /** The response code (r), read as code by the Kotlin callers. */
    public int getCode() {
        return r;
    }

    /** The response message (m), read as message by the Kotlin callers. */
    public String getMessage() {
        return m;
    }
}
