/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

public class IntAttr extends BobAttr {
  private final int value;

  public IntAttr(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public BobAttr deepCopy() {
    return this;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
