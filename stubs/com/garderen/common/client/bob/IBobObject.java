/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

public interface IBobObject {
  String getID();
  String getName();
  void setName(String name) throws BobException;
  boolean isAutoCommit();
  void setAutoCommit(boolean on) throws BobException;
  void commit() throws BobException;
  void rollback();
  void sync() throws BobException;
  boolean isStale();
  boolean isDeleted();
  void destroy() throws BobException;
}
