/*
 * Tests the management of users, groups and roles with an admin session a and a session b logged
 * in as jane. Changes made in a show up in b only after commit. Covers creation with descriptions
 * and passwords, refusal of duplicate names, password changes, and group and role membership read
 * from either side, including after a user is destroyed.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UsersTest extends FreshServer {
  CMS a, b;

  @BeforeEach void up() throws Exception {
    a = login("admin", "admin");
    b = login("jane", "jane123");
  }

  /**
   * Both sessions are disconnected after each test.
   */
  @AfterEach void down() {
    a.disconnect();
    b.disconnect();
  }

  /**
   * Sorting and joining make the result independent of the server's order, so one string
   * comparison checks the whole set.
   */
  static String names(CMSObject[] objs) throws Exception {
    List<String> l = new ArrayList<>();
    for (CMSObject o : objs)
      l.add(o.getName());
    Collections.sort(l);
    return String.join(",", l);
  }

  @Test void createsUsersGroupsAndRoles() throws Exception {
    User u = a.createUser("carl");
    u.setEmail("carl@example.com");
    u.setDescription("Carl Reader");
    u.setPassword("carl1");
    Group g = a.createGroup("Readers");
    g.setDescription("Site readers");
    Role r = a.createRole("Reviewer");
    r.setDescription("May review");
    // Until a.commit(), the new user exists only in session a.
    assertFalse(names(b.getUsers()).contains("carl"));
    a.commit();
    for (CMS c : new CMS[] {a, b}) {
      // Besides the new entries, the server starts with admin, bob and jane, the groups Editors
      // and Writers, and the role Publisher.
      assertEquals("admin,bob,carl,jane", names(c.getUsers()));
      assertEquals("Editors,Readers,Writers", names(c.getGroups()));
      assertEquals("Publisher,Reviewer", names(c.getRoles()));
    }
    User v = b.findUserByName("carl");
    assertEquals("carl@example.com", v.getEmail());
    assertEquals("Carl Reader", v.getDescription());
    assertEquals("/user/carl", v.getManagementId());
    assertEquals("Site readers", b.findGroupByName("Readers").getDescription());
    assertEquals("May review", b.findRoleByName("Reviewer").getDescription());
    // Logging in as carl shows that the password set before the commit was saved.
    login("carl", "carl1").disconnect();
    a.createUser("dora").commit();
    // dora was created with no password and cannot log in with an empty one.
    assertThrows(RequestException.class, () -> login("dora", ""));
    // A duplicate user or group name is refused at commit with RequestException.
    assertThrows(RequestException.class, a.createUser("jane")::commit);
    assertThrows(RequestException.class, a.createGroup("Editors")::commit);
    // The refused duplicates leave the existing jane and Editors unchanged.
    assertEquals("jane@example.com Site editors", a.findUserByName("jane").getEmail() + " "
        + a.findGroupByName("Editors").getDescription());
  }

  @Test void passwordChangeChecksTheCurrentOne() throws Exception {
    User jane = b.findUserByName("jane");
    // The two-argument form checks the current password at once, before any commit.
    assertThrows(RequestException.class, () -> jane.setPassword("new1", "wrong"));
    jane.setPassword("new1", "jane123");
    jane.commit();
    assertThrows(RequestException.class, () -> login("jane", "jane123"));
    login("jane", "new1").disconnect();
    User bob = a.findUserByName("bob");
    // The admin session sets bob's password without giving the current one.
    bob.setPassword("bob2");
    bob.commit();
    login("bob", "bob2").disconnect();
  }

  @Test void membershipIsReadBothWays() throws Exception {
    User bob = a.findUserByName("bob");
    Group ed = a.findGroupByName("Editors");
    bob.addGroup(ed);
    bob.addRole(a.findRoleByName("Publisher"));
    bob.commit();
    // bob was already in Writers, so he now belongs to two groups.
    assertEquals("Editors,Writers", names(bob.getGroups()));
    assertEquals("Publisher", names(bob.getRoles()));
    assertEquals("bob,jane", names(b.findGroupByName("Editors").getUsers()));
    assertEquals("admin,bob", names(b.findRoleByName("Publisher").getUsers()));
    // ed was fetched before bob's commit changed its members, so it reports stale until sync
    // reloads it.
    assertTrue(ed.isStale());
    ed.sync();
    assertEquals("bob,jane", names(ed.getUsers()));
    Group w = b.findGroupByName("Writers");
    // Membership changed from the group side shows up on the user side.
    w.removeUser(b.findUserByName("jane"));
    w.addUser(b.findUserByName("admin"));
    w.commit();
    assertEquals("Editors", names(b.findUserByName("jane").getGroups()));
    assertEquals("Writers", names(a.findUserByName("admin").getGroups()));
    bob.removeGroup(ed);
    bob.commit();
    assertEquals("Writers", names(b.findUserByName("bob").getGroups()));
    // Destroying bob removes him from Writers and Publisher. A new session c checks this.
    a.findUserByName("bob").destroy();
    CMS c = login("jane", "jane123");
    assertEquals("admin admin", names(c.findGroupByName("Writers").getUsers()) + " "
        + names(c.findRoleByName("Publisher").getUsers()));
    c.disconnect();
  }
}
