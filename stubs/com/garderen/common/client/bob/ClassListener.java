/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;

/**
 * Told by the connection of objects of one class that any session creates, changes or deletes.
 */
public interface ClassListener {
  boolean interestedInCreate(String oid, DictAttr attrs, int session);
  void objectCreated(IBobObject o, DictAttr attrs, int session);
  boolean interestedInChange(String oid, DictAttr attrs, int session);
  void objectChanged(IBobObject o, DictAttr changes, int session);
  void objectDeleted(IBobObject o, int session);
  void objectDeleted(String oid, int session);
}
