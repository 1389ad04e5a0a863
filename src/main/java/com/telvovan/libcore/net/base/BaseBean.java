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
}
