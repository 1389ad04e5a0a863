package com.telvovan.libcore.net.base;

public class BaseBeanForR {

    /**
     * Unlike BaseBean, success here is 1 and the message field is msg.
     */
    public static final int SUCCESS = 1;

    public int r;

    public String msg;
}
