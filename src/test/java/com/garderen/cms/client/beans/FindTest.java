/*
 * Tests the session's lookup methods on a fresh server copy, using an administrator session and a
 * second user's session. Lookups go by name, by path from the root, by management ID, by doc-root
 * path and by record ID, and cover users, groups and roles. Missing objects come back as null,
 * while name lookups that match several files, records, tasks or projects throw
 * NotUniqueException.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FindTest extends FreshServer {
  CMS a, b;

  @BeforeEach void up() throws Exception {
    a = login("admin", "admin");
    b = login("jane", "jane123");
  }

  @AfterEach void down() {
    a.disconnect();
    b.disconnect();
  }

  @Test void findsByNamePathIdAndDocrootPath() throws Exception {
    Project news = a.findProjectByPath("/Site/News");
    assertSame(news, a.findProjectByName("News"));
    StaticFile f = news.createFile();
    f.setName("index");
    f.setPath("/news/index.html");
    // Uncommitted objects are not visible to the other session, by name or by ID.
    assertNull(b.findFileByName("index"));
    assertNull(b.findByManagementId(f.getManagementId()));
    f.commit();
    StaticFile g = b.findFileByName("index");
    assertEquals(f.getManagementId(), g.getManagementId());
    // Within one session, every lookup route returns the same handle for one object.
    assertSame(g, b.findFileByPath("/Site/News/index"));
    assertSame(g, b.findByDocrootPath("/news/index.html"));
    assertSame(g, b.findByManagementId(f.getManagementId()));
    assertEquals("News", g.getProject().getName());
    // Users, groups and roles have management IDs of the form /user/name, /group/name and
    // /role/name.
    assertSame(b.findUserByName("jane"), b.findByManagementId("/user/jane"));
    assertEquals("Site editors", ((Group) b.findByManagementId("/group/Editors")).getDescription());
    assertEquals("May launch content", ((Role) b.findByManagementId("/role/Publisher")).getDescription());
    assertSame(b.findRoleByName("Publisher"), b.findByManagementId("/role/Publisher"));
    // After destroy, the object is gone from the other session's lookups as well.
    f.destroy();
    assertNull(b.findFileByName("index"));
    assertNull(b.findByManagementId(g.getManagementId()));
  }

  /**
   * Makes one object of each kind named "dup" in two projects. Files, records, tasks and projects
   * then clash by name, but the template lookup does not throw and returns the one in News.
   */
  @Test void namesTwiceOrNever() throws Exception {
    Project[] ps = {a.findProjectByPath("/Site/News"), a.findProjectByPath("/Site/About")};
    for (Project p : ps)
      for (Asset x : new Asset[] {p.createFile(), p.createRecord(), p.createTemplate(),
          p.createUserTask(), p.createProject()}) {
        x.setName("dup");
        x.commit();
      }
    assertThrows(NotUniqueException.class, () -> a.findFileByName("dup"));
    assertThrows(NotUniqueException.class, () -> a.findRecordByName("dup"));
    assertThrows(NotUniqueException.class, () -> a.findTaskByName("dup"));
    assertThrows(NotUniqueException.class, () -> a.findProjectByName("dup"));
    assertEquals("News", a.findTemplateByName("dup").getProject().getName());
    assertNull(a.findFileByName("none"));
    assertNull(a.findRecordByName("none"));
    assertNull(a.findTaskByName("none"));
    assertNull(a.findProjectByName("none"));
    assertNull(a.findTemplateByName("none"));
  }

  @Test void pathsFromTheRoot() throws Exception {
    Project news = a.findProjectByPath("/Site/News");
    assertEquals("Games", a.findProjectByPath("/Site/Products/Software/Games").getName());
    Record r = news.createRecord();
    Template t = news.createTemplate();
    UserTask k = news.createUserTask();
    r.setName("r");
    t.setName("t");
    k.setName("k");
    // One session commit saves all three new objects.
    a.commit();
    assertSame(r, a.findRecordByPath("/Site/News/r"));
    assertSame(t, a.findTemplateByPath("/Site/News/t"));
    assertSame(k, a.findTaskByPath("/Site/News/k"));
    // Paths must match exactly from the root, so a deeper path, a shorter one or the path of
    // another kind of object finds nothing.
    assertNull(a.findRecordByPath("/Site/News/Local/r"));
    assertNull(a.findTemplateByPath("/Site/r"));
    assertNull(a.findProjectByPath("/News"));
    assertNull(a.findProjectByPath("/Site/Nothing/Local"));
    assertNull(a.findFileByPath("/Site/News"));
    assertNull(a.findByDocrootPath("/news/none.html"));
  }

  @Test void recordIdsRecurringTasksAndAuthNames() throws Exception {
    Project news = a.findProjectByPath("/Site/News");
    Record r = news.createRecord();
    r.setServer("db1");
    r.setDatabase("cms");
    r.setTable("articles");
    r.setRecordId("42");
    r.commit();
    assertSame(r, a.findRecordByRecordId("db1", "cms", "articles", "42"));
    assertNull(a.findRecordByRecordId("db1", "cms", "products", "42"));
    UserTask k = news.createUserTask();
    k.setName("weekly");
    k.setRecurring(true);
    k.commit();
    // A recurring task is still found by name after it is started.
    k.start();
    assertSame(k, a.findTaskByName("weekly"));
    // A group shares its name with an existing user, and findAuthByName returns the User; it
    // covers users and groups but not roles.
    a.createGroup("bob").commit();
    assertInstanceOf(User.class, a.findAuthByName("bob"));
    assertSame(a.findGroupByName("Editors"), a.findAuthByName("Editors"));
    assertNull(a.findAuthByName("Publisher"));
    assertNull(a.findUserByName("Editors"));
    assertNull(a.findGroupByName("Publisher"));
    assertNull(a.findRoleByName("admin"));
  }
}
