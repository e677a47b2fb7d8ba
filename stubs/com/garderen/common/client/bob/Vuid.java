/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.StringList;

/**
 * A user. Group and role membership is kept on the groups and roles; a user's lists are read
 * from them, and set through the user on commit.
 */
public class Vuid extends BobObject {

  public Vuid(BobConnection cxn, String name) {
    super(cxn, "User", "/user/" + name, false);
    base.put("Name", name);
  }

  Vuid(BobConnection cxn, String oid, boolean load) {
    super(cxn, "User", oid, load);
  }

  public String getEmail() {
    return str("Email");
  }

  public void setEmail(String email) throws BobException {
    set("Email", email);
  }

  public String getRealName() {
    return str("RealName");
  }

  public void setRealName(String name) throws BobException {
    set("RealName", name);
  }

  public void setPassword(String password) throws BobException {
    set("Password", password);
  }

  /** Refused unless current is the password the server has now. */
  public void setPassword(String password, String current) throws BobException {
    cxn.server.checkPassword(oid, current);
    set("Password", password);
  }

  private StringList memberOf(String attr, String kind) {
    return pending.containsKey(attr) ? names(attr) : cxn.server.memberOf(getName(), kind);
  }

  public StringList getGroupNameList() {
    return memberOf("Groups", "Group");
  }

  public void setGroupNameList(StringList groups) throws BobException {
    setNames("Groups", groups);
  }

  public StringList getRoleNameList() {
    return memberOf("Roles", "Role");
  }

  public void setRoleNameList(StringList roles) throws BobException {
    setNames("Roles", roles);
  }
}
