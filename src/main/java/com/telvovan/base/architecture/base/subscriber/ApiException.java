/*
 * Carries a numeric code together with the message meant for the user; the message also goes to
 * the superclass, so getMessage returns the same text.
 */
package com.telvovan.base.architecture.base.subscriber;

/**
 * 接口错误：服务端返回的 code 不为成功，或者请求本身失败
 */
public class ApiException extends RuntimeException {
  private final int code;
  private final String displayMessage;

  public ApiException(int code, String displayMessage) {
    super(displayMessage);
    this.code = code;
    this.displayMessage = displayMessage;
  }

  public int getCode() {
    return code;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }
}
