/*
 * Stand-in for the common client library, which cannot be had (see README).
 */
package com.garderen.common.client.util;

import java.util.Date;

/**
 * Base of the attribute values held in DictAttr and ListAttr.
 */
public abstract class BobAttr {

  public abstract BobAttr deepCopy();

  /**
   * Wraps a plain Java value (String, Integer, Boolean, Date) as an attribute; attributes pass.
   */
  static BobAttr wrap(Object value) {
    if (value == null || value instanceof BobAttr)
      return (BobAttr) value;
    if (value instanceof Integer)
      return new IntAttr((Integer) value);
    if (value instanceof Boolean)
      return new IntAttr((Boolean) value ? 1 : 0);
    if (value instanceof Date)
      return new VDate((Date) value);
    return new StringAttr(value.toString());
  }
}
