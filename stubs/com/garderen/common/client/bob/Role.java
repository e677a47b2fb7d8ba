/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * A role that users (Users) are given through User.setRoleNameList.
 */
public class Role extends BobObject {

  public Role(BobConnection cxn, String name) {
    super(cxn, "Role", "/role/" + name, false);
    base.put("Name", name);
  }

  Role(BobConnection cxn, String oid, boolean load) {
    super(cxn, "Role", oid, load);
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
}
