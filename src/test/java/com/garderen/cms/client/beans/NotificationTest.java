/*
 * Tests change notifications between two administrator sessions, where actor makes changes and
 * cms, or actor itself, listens. record builds a listener that logs each event as label, kind,
 * source name, comma-joined change names and the causing session ID. expect builds the same
 * strings for one event across all six kinds in listener order. Listeners hear nothing before
 * startNotifications, and the assertions run straight after the changes with no waiting.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NotificationTest extends FreshServer {
  /**
   * Indexed by the event's notification type: 0 create, 1 delete, 2 change.
   */
  static final String[] KIND = {"create", "delete", "change"};
  /**
   * Kinds in the order listen registers listeners and createAll creates objects; each first letter
   * prefixes the object names.
   */
  static final String[] KINDS = {"project", "task", "item", "user", "group", "role"};
  CMS cms, actor;
  Project site;

  @BeforeEach
  void fresh() throws Exception {
    cms = login();
    actor = login();
    site = actor.findProjectByPath("/Site");
  }

  static CMSEventListener record(List<String> heard, String what) {
    return e -> {
      try {
        heard.add(what + " " + KIND[e.getNotificationType()] + " "
            + ((CMSObject) e.getSource()).getName() + " " + String.join(",", e.getChanges())
            + " " + e.getSessionID());
      } catch (NullObjectException x) {
        throw new AssertionError(x);
      }
    };
  }

  static List<String> listen(CMS c) {
    List<String> heard = new ArrayList<>();
    c.addProjectListener(record(heard, "project"));
    c.addTaskListener(record(heard, "task"));
    c.addContentItemListener(record(heard, "item"));
    c.addUserListener(record(heard, "user"));
    c.addGroupListener(record(heard, "group"));
    c.addRoleListener(record(heard, "role"));
    c.startNotifications();
    return heard;
  }

  @Test
  void anotherSessionsNewProjectIsHeard() throws Exception {
    List<String> heard = new ArrayList<>();
    cms.addProjectListener(record(heard, "project"));
    cms.startNotifications();
    Project p = site.createProject();
    p.setName("Blog");
    p.commit();
    // A create has no changes list, hence the two spaces before the session ID.
    assertEquals(List.of("project create Blog  " + actor.getSession()), heard);
  }

  CMSObject[] createAll(String n) throws Exception {
    Project p = site.createProject();
    UserTask t = site.createUserTask();
    StaticFile f = site.createFile();
    p.setName("p" + n);
    t.setName("t" + n);
    f.setName("i" + n);
    // Projects, tasks and files come from the Site project and users, groups and roles from the
    // session; all are committed, so each kind reports one create.
    CMSObject[] all = {p, t, f, actor.createUser("u" + n), actor.createGroup("g" + n),
        actor.createRole("r" + n)};
    for (CMSObject o : all)
      o.commit();
    return all;
  }

  static List<String> expect(String label, String event, String n, String[] changes, int id) {
    List<String> e = new ArrayList<>();
    for (int i = 0; i < KINDS.length; i++)
      e.add((label == null ? KINDS[i] : label) + " " + event + " " + KINDS[i].charAt(0) + n + " "
          + (changes == null ? "" : changes[i]) + " " + id);
    return e;
  }

  @Test
  void createChangeAndDeleteOfEachKindReachBothSessions() throws Exception {
    List<String> heard = listen(cms), own = listen(actor);
    CMSObject[] o = createAll("1");
    ((Project) o[0]).setAutoLaunch(true);
    ((Task) o[1]).setDescription("Check links");
    ((StaticFile) o[2]).setPath("/f1.html");
    ((User) o[3]).setEmail("u1@example.com");
    ((Group) o[4]).setDescription("Guests");
    ((Role) o[5]).setDescription("Auditors");
    // The second commit of each object reports a change naming the one attribute set above.
    for (CMSObject x : o)
      x.commit();
    for (CMSObject x : o)
      x.destroy();
    int id = actor.getSession();
    List<String> expected = expect(null, "create", "1", null, id);
    expected.addAll(expect(null, "change", "1",
        new String[] {"LaunchPolicy", "What", "Paths", "Email", "Description", "Description"}, id));
    expected.addAll(expect(null, "delete", "1", null, id));
    assertEquals(expected, heard);
    // The acting session hears its own events too, in the same order.
    assertEquals(expected, own);
  }

  @Test
  void oneSessionsFailingDeliveryStopsNeitherTheCallNorTheOthers() throws Exception {
    cms.startNotifications();
    UserTask t = site.createUserTask();
    t.setName("t1");
    t.commit();
    User u = actor.createUser("u1");
    u.setPassword("p1");
    u.commit();
    CMS theirs = login("u1", "p1");
    List<String> own = new ArrayList<>();
    actor.addTaskListener(record(own, "task"));
    actor.startNotifications();
    cms.addTaskListener(record(new ArrayList<>(), "task")); // its delete event has no source
    cms.addUserListener(record(new ArrayList<>(), "user"));
    // The listeners on cms throw on these deletes, yet destroy returns normally, actor still hears
    // the task delete, and the destroyed user's own session ends.
    t.destroy();
    u.destroy();
    assertEquals(List.of("task delete t1  " + actor.getSession()), own);
    assertFalse(theirs.isConnected());
  }

  @Test
  void stoppedOrRemovedListenersHearNothingAndAddingTwiceDeliversOnce() throws Exception {
    List<String> heard = new ArrayList<>();
    CMSEventListener l = record(heard, "x");
    // Each listener is added twice for each kind, yet the expected log has each event once.
    for (int i = 0; i < 2; i++) {
      cms.addProjectListener(l);
      cms.addTaskListener(l);
      cms.addContentItemListener(l);
      cms.addUserListener(l);
      cms.addGroupListener(l);
      cms.addRoleListener(l);
    }
    cms.startNotifications();
    createAll("1");
    // Events while stopped go unheard, and after the restart the removed listeners hear nothing,
    // so only the first batch is logged.
    cms.stopNotifications();
    createAll("2");
    cms.startNotifications();
    cms.removeProjectListener(l);
    cms.removeTaskListener(l);
    cms.removeContentItemListener(l);
    cms.removeUserListener(l);
    cms.removeGroupListener(l);
    cms.removeRoleListener(l);
    createAll("3");
    assertEquals(expect("x", "create", "1", null, actor.getSession()), heard);
  }
}
