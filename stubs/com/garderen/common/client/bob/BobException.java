/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

/**
 * A request the server refused or could not serve, with the server's error code.
 */
public class BobException extends Exception {
  private final int code;

  public BobException(int code, String msg) {
    super(msg);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
