/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Date;

public class VDate extends BobAttr {
  private final long time;

  public VDate(Date date) {
    time = date.getTime();
  }

  public Date toDate() {
    return new Date(time);
  }

  public BobAttr deepCopy() {
    return this;
  }

  public String toString() {
    return toDate().toString();
  }
}
