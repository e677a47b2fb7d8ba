/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * Keeps tasks whose people list names a listed user or group (type 1), or also a group of a
 * listed user (any other type).
 */
public class UserFilter {
  int type;
  StringList users = new StringList();

  public UserFilter() {
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUserList(StringList users) {
    this.users = users;
  }
}
