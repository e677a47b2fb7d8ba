/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

public class VSecurityException extends Exception {
  public VSecurityException(String msg) {
    super(msg);
  }
}
