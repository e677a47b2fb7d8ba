/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

public class StringAttr extends BobAttr {
  private final String value;

  public StringAttr(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public BobAttr deepCopy() {
    return this;
  }

  public String toString() {
    return value;
  }
}
