/*
 * Keeps a list of permitted user names. An empty list means everybody is permitted, and a list
 * holding only the "nobody" marker means nobody is. The add, remove and permit methods move the
 * list between these states.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.util.StringList;

public class AuthorizationList {
  private static final String NOBODY = "nobody";

  private StringList who = new StringList();

  public AuthorizationList() {}
  AuthorizationList(StringList who) {
    this();

    if (who != null)
      this.who = who;
  }

  public String[] getWho() {
    // Strips every marker from a copy so that the stored list keeps it, which means both the
    // everybody and the nobody state return an empty array.
    if (who.contains(NOBODY)) {
      StringList who = new StringList (this.who);
      while (who.contains(NOBODY)) who.remove(NOBODY);

      return who.toArray();
    } else {
      return who.toArray();
    }
  }

  StringList getWhoAsStringList() { return who; }

  public void addWho(Auth auth) throws NullObjectException {
    if (auth == null) return;

    addWho(auth.getName());
  }

  private void addWho(String name) {
    if (name == null) return;

    // Drops a sole nobody marker before adding, so granting access to one user ends the nobody
    // state.
    if (isNobodyPermitted()) clearWho();
    if (!who.contains(name)) who.add(name);
  }

  public void removeWho(Auth auth) throws NullObjectException {
    if (auth == null) return;

    removeWho(auth.getName());
  }

  public void removeWho(String name) throws IllegalArgumentException {
    if (name == null) return;
    if (name.equals(NOBODY)) {
      String msg = "'name' cannot be " + NOBODY;
      throw new IllegalArgumentException(msg);
    }

    if (who.contains(name)) {
      who.remove(name);

      // Removing the last name switches to nobody rather than everybody, e.g. [alice] minus alice
      // becomes [nobody].
      if (who.size() == 0)
        permitNobody();
    }
  }

  public void clearWho() {
    who = new StringList();
  }

  public boolean isEverybodyPermitted() {
    return who.size() == 0;
  }

  public void permitEverybody() {
    if (who.size() > 0)
      clearWho();
  }

  public boolean isNobodyPermitted() {
    if (!who.contains(NOBODY)) return false;

    String[] users = who.toArray();
    for (int i = 0; i < users.length; ++i)
      if (!users[i].equals(NOBODY)) return false;

    return true;
  }

  public void permitNobody() {
    if (who.size() > 0)
      clearWho();

    who.add(NOBODY);
  }
}
