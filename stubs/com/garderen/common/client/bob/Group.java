/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * A group of users (Users).
 */
public class Group extends BobObject {

  public Group(BobConnection cxn, String name) {
    super(cxn, "Group", "/group/" + name, false);
    base.put("Name", name);
  }

  Group(BobConnection cxn, String oid, boolean load) {
    super(cxn, "Group", oid, load);
  }

  public String getDescription() {
    return str("Description");
  }

  public void setDescription(String description) throws BobException {
    set("Description", description);
  }

  public StringList getVuidNameList() {
    return names("Users");
  }

  public void setVuidNameList(StringList users) throws BobException {
    setNames("Users", users);
  }
}
