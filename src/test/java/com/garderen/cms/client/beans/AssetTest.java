/*
 * Exercises an asset's lifecycle across two sessions on a fresh server copy. The administrator
 * session creates a file in the News project, and a second user's session looks it up by
 * management ID, so each test sees one asset through two handles. The tests check that edits stay
 * local until commit and that a commit marks the other handle stale until sync. They also cover
 * session-wide commit and rollback, rollback racing creation on another thread, nested and
 * persistent locks, notes, authorization checks and moving the file to another project.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AssetTest extends FreshServer {
  CMS a, b;
  StaticFile f, g;

  @BeforeEach void up() throws Exception {
    a = login("admin", "admin");
    b = login("jane", "jane123");
    f = a.findProjectByPath("/Site/News").createFile();
    f.setName("one");
    f.commit();
    // The cast works because the other session sees the just-committed file; the commit before it
    // is needed, since another session cannot find an uncommitted asset by ID.
    g = (StaticFile) b.findByManagementId(f.getManagementId());
  }

  @AfterEach void down() {
    a.disconnect();
    b.disconnect();
  }

  @Test void changesReachOtherSessionsOnCommit() throws Exception {
    // toString is the management ID, the class name and the quoted name, in brackets.
    assertEquals("[" + f.getManagementId() + ", StaticFile, \"one\"]", f.toString());
    f.setName("two");
    assertEquals("two", f.getName());
    assertEquals("one", b.findFileByName("one").getName());
    // Setting the name alone does not make the other handle stale; only the commit does, and that
    // handle keeps the old name until sync.
    assertFalse(g.isStale());
    f.commit();
    assertTrue(g.isStale());
    assertEquals("one", g.getName());
    g.sync();
    assertFalse(g.isStale());
    assertEquals("two", g.getName());
    // With auto-commit on, each setter commits at once, so the other handle goes stale without a
    // call to commit.
    f.setAutoCommit(true);
    f.setName("three");
    assertTrue(g.isStale());
    f.setAutoCommit(false);
    f.setName("four");
    // rollback drops the uncommitted "four" and brings back the last committed "three".
    f.rollback();
    assertEquals("three", f.getName());
    g.sync();
    g.setName("five");
    g.commit();
    assertEquals("admin", g.getCreatedBy());
    assertEquals("jane", f.getLastModifier());
    // Four committed changes: the first commit in up, then "two", "three" through auto-commit and
    // "five"; the rolled-back "four" is not counted.
    assertEquals(4, f.getModificationCount());
    assertFalse(f.getLastModTime().before(f.getCreateTime()));
    f.destroy();
    assertTrue(g.isDeleted());
    // Once destroyed, the local handle throws NullObjectException and prints as NULL_OBJECT, while
    // the other handle reports deleted and refuses to sync.
    assertThrows(NullObjectException.class, f::getName);
    assertEquals("NULL_OBJECT", f.toString());
    assertThrows(RequestException.class, g::sync);
    // A file destroyed before its first commit leaves nothing for findByManagementId to return.
    StaticFile draft = a.findProjectByPath("/Site/News").createFile();
    String id = draft.getManagementId();
    draft.destroy();
    assertNull(a.findByManagementId(id));
  }

  /**
   * Session-level rollback and commit act on every dirty object of the session at once: a project,
   * a file and a newly created user.
   */
  @Test void cmsCommitAndRollbackTakeEveryObject() throws Exception {
    Project news = f.getProject();
    User u = a.createUser("carl");
    u.setEmail("carl@example.com");
    news.setName("Latest");
    f.setName("file");
    a.rollback();
    assertEquals("one", f.getName());
    assertEquals("News", news.getName());
    // The user made by createUser keeps its name through rollback, but the email set afterwards is
    // gone.
    assertEquals("carl", u.getName());
    assertNull(u.getEmail());
    news.setName("Latest");
    f.setName("file");
    a.commit();
    // The file's path now runs through the renamed project, and the other session returns its
    // existing handle rather than a new object.
    assertSame(g, b.findFileByPath("/Site/Latest/file"));
    assertEquals("carl", b.findUserByName("carl").getName());
  }

  /**
   * Calls rollback in a loop while another thread creates 20000 users through the same session;
   * the test passes only if the creating thread raises no exception.
   */
  @Test void cmsRollbackWhileAnotherThreadCreatesObjects() throws Exception {
    // A one-element array lets the lambda hand its exception back, because a captured local must
    // be effectively final.
    Exception[] failed = {null};
    Thread creator = new Thread(() -> {
      try {
        for (int i = 0; i < 20000; i++)
          a.createUser("u" + i);
      } catch (Exception e) {
        failed[0] = e;
      }
    });
    creator.start();
    try {
      while (creator.isAlive())
        a.rollback();
    } finally {
      // join in finally makes sure the creator has ended before failed[0] is read, even if
      // rollback throws.
      creator.join();
    }
    assertNull(failed[0]);
  }

  /**
   * Locks nest per session, so two lock(false) calls give depth 2. A lock held by another session
   * is refused with the holder's name in the message, and lock(true) takes it over with depth 1.
   */
  @Test void locks() throws Exception {
    assertEquals(0, f.getLockDepth());
    f.lock(false);
    f.lock(false);
    assertEquals(2, g.getLockDepth());
    assertEquals("admin", g.getLockedBy());
    assertNotNull(g.getLockTime());
    assertEquals(a.getSession(), g.getLockSession());
    RequestException e = assertThrows(RequestException.class, () -> g.lock(false));
    assertTrue(e.getMessage().contains("admin"), e.getMessage());
    g.setName("x");
    assertThrows(RequestException.class, g::commit);
    g.lock(true);
    assertEquals("jane", f.getLockedBy());
    assertEquals(1, f.getLockDepth());
    // After the takeover the first session no longer holds the lock, so its unlock is refused.
    assertThrows(RequestException.class, f::unlock);
    g.commit();
    g.unlock();
    // Unlocking clears the holder to an empty string and the lock session to 0.
    assertEquals("", f.getLockedBy());
    assertEquals(0, f.getLockSession());
    assertThrows(RequestException.class, g::unlock);
    assertThrows(RequestException.class, g::unlockPersistent);
    // A persistent lock outlives the locking session: after the holder disconnects, the other
    // handle still sees it as holder and cannot lock.
    f.lockPersistent();
    f.unlockPersistent();
    assertFalse(g.isLockPersistent());
    f.lockPersistent();
    assertTrue(g.isLockPersistent());
    a.disconnect();
    assertEquals("admin", g.getLockedBy());
    assertThrows(RequestException.class, () -> g.lock(false));
  }

  /**
   * A note added in one session is read in the other with its author, text and a time.
   */
  @Test void notesCarryWhoAndWhen() throws Exception {
    assertEquals(0, g.getNotes().length);
    f.addNote("check the title");
    Note[] n = g.getNotes();
    assertEquals(1, n.length);
    assertEquals("admin", n[0].getWho());
    assertEquals("check the title", n[0].getText());
    assertNotNull(n[0].getWhen());
  }

  /**
   * The News project is limited to the Editors group, with the administrator as owner; a third
   * session then checks who may delete or rename the file.
   */
  @Test void authorizationRuleAtCheckAndCommit() throws Exception {
    Project news = a.findProjectByPath("/Site/News");
    AuthorizationList l = new AuthorizationList();
    l.addWho(a.findGroupByName("Editors"));
    news.setAuthorizedUsersList(l);
    news.addOwner(a.findUserByName("admin"));
    news.commit();
    CMS c = login("bob", "bob123");
    StaticFile h = (StaticFile) c.findByManagementId(f.getManagementId());
    User bob = a.findUserByName("bob");
    assertTrue(g.canDelete() && g.canSetAttribute(Attribute.NAME));
    assertFalse(h.canDelete() || h.canSetAttribute(Attribute.NAME));
    assertFalse(f.canDelete(bob) || f.canSetAttribute(bob, Attribute.NAME));
    // A null user is checked as the calling session's own user, matching the no-argument forms.
    assertTrue(g.canSetAttribute(null, Attribute.NAME) && g.canDelete(null));
    assertFalse(h.canSetAttribute(null, null) || h.canDelete(null));
    h.setName("bob's");
    // Refused checks are also enforced: the third session cannot commit or destroy.
    assertThrows(RequestException.class, h::commit);
    assertThrows(RequestException.class, h::destroy);
    l.addWho(bob);
    news.setAuthorizedUsersList(l);
    news.commit();
    assertTrue(h.canDelete());
    // After permitNobody only owners pass, so the second session's handle loses delete rights
    // while the third, now an owner, gains them.
    l.permitNobody();
    news.setAuthorizedUsersList(l);
    news.addOwner(bob);
    news.commit();
    assertFalse(g.canDelete());
    assertTrue(h.canDelete());
    // The rename staged before the rule changes now commits.
    h.commit();
    assertThrows(RequestException.class, g::destroy);
    h.destroy();
    assertTrue(f.isDeleted());
    c.disconnect();
  }

  /**
   * setProject changes the project locally at once; after commit and sync the other session sees
   * the file in Tools, and each project's file count moves by one.
   */
  @Test void setProjectMovesTheAsset() throws Exception {
    Project tools = a.findProjectByPath("/Site/Products/Software/Tools");
    f.setProject(tools);
    assertSame(tools, f.getProject());
    f.commit();
    g.sync();
    assertEquals("Tools", g.getProject().getName());
    assertEquals(1, b.findProjectByName("Tools").getFileCount());
    assertEquals(0, b.findProjectByName("News").getFileCount());
  }
}
