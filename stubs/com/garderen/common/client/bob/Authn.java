/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.SmartList;

/**
 * The users, groups and roles of the server, as objects of one connection.
 */
public class Authn {
  private final BobConnection cxn;

  Authn(BobConnection cxn) {
    this.cxn = cxn;
  }

  private BobObject find(String kind, String name) {
    String oid = "/" + kind.toLowerCase() + "/" + name;
    return cxn.server.exists(oid) ? cxn.getObject(oid) : null;
  }

  private SmartList all(String kind) throws BobException {
    return cxn.objects(cxn.server.all(kind));
  }

  public Vuid getVuid(String name) {
    return (Vuid) find("User", name);
  }

  public Group getGroup(String name) {
    return (Group) find("Group", name);
  }

  public Role getRole(String name) {
    return (Role) find("Role", name);
  }

  public SmartList getUsers() throws BobException {
    return all("User");
  }

  public SmartList getGroups() throws BobException {
    return all("Group");
  }

  public SmartList getRoles() throws BobException {
    return all("Role");
  }
}
