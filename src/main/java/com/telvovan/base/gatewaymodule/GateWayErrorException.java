/*
 * An unchecked exception that carries a numeric gateway code and its text, which is also set as
 * the exception message.
 */
package com.telvovan.base.gatewaymodule;

public class GateWayErrorException extends RuntimeException{
    public long code;
    public String msg;

    public GateWayErrorException(long code,String msg){
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
