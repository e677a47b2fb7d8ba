/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

public class Base64Exception extends Exception {
  public Base64Exception(String msg) {
    super(msg);
  }
}
