/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.BobAttr;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A session's copy of one server object. Sets go into the pending changes, which getters see;
 * commit() writes them to the server. Attributes that only the server keeps (state, locks,
 * notes, history, versions, stamps) are read from the server as they are now.
 */
public class BobObject implements IBobObject {
  static final List<String> LIVE = Arrays.asList("State", "CurrentTask", "History",
      "VersionHistory", "CurrentVersion", "VersionDataModUser", "VersionDataModTime", "Notes",
      "LockedBy", "LockTime", "LockDepth", "LockSession", "LockPersistent", "ModificationCount",
      "LastModifier", "LastModTime", "CreatedBy", "CreateTime", "StartTime", "EndTime");

  final BobConnection cxn;
  final String kind;
  final String oid;
  DictAttr base = new DictAttr();
  DictAttr pending = new DictAttr();
  /** The server version that base was read at; -1 while the object is not on the server. */
  int version = -1;
  private boolean autoCommit;

  /**
   * A new object when load is false (with a new oid when none is given), else the server's.
   */
  BobObject(BobConnection cxn, String kind, String oid, boolean load) {
    this.cxn = cxn;
    this.kind = kind;
    this.oid = oid != null ? oid : cxn.server.newOid(kind);
    if (load)
      reload();
    cxn.hold(this);
  }

  void reload() {
    Server.Rec r = cxn.server.record(oid);
    base = r.attrs.deepCopy();
    version = r.version;
  }

  BobAttr get(String name) {
    if (pending.containsKey(name))
      return pending.get(name);
    if (version >= 0 && LIVE.contains(name))
      return cxn.server.live(oid, name);
    return base.get(name);
  }

  void set(String name, Object value) throws BobException {
    pending.put(name, value);
    if (autoCommit)
      commit();
  }

  String str(String name) {
    BobAttr a = get(name);
    return a == null ? null : a.toString();
  }

  boolean bool(String name) {
    BobAttr a = get(name);
    return a instanceof IntAttr && ((IntAttr) a).getValue() != 0;
  }

  VDate date(String name) {
    return (VDate) get(name);
  }

  ListAttr list(String name) {
    BobAttr a = get(name);
    return a == null ? null : (ListAttr) a.deepCopy();
  }

  StringList names(String name) {
    return Server.names((ListAttr) get(name));
  }

  void setNames(String name, StringList names) throws BobException {
    ListAttr l = new ListAttr();
    for (Object n : names)
      l.add(n);
    set(name, l);
  }

  /** The project whose authorization governs this object: its own for a project on the server. */
  String authProject() {
    if (kind.equals("Project"))
      return version >= 0 ? oid : str("ParentProject");
    return str("Project");
  }

  public BobConnection getConnection() {
    return cxn;
  }

  public String getID() {
    return oid;
  }

  public String getName() {
    return str("Name");
  }

  public void setName(String name) throws BobException {
    set("Name", name);
  }

  public boolean isAutoCommit() {
    return autoCommit;
  }

  public void setAutoCommit(boolean on) throws BobException {
    autoCommit = on;
    if (on)
      commit();
  }

  public void commit() throws BobException {
    if (version >= 0 && pending.keyList().isEmpty())
      return;
    cxn.server.commit(cxn, this);
    pending = new DictAttr();
    reload();
  }

  public void rollback() {
    pending = new DictAttr();
  }

  public void sync() throws BobException {
    if (isDeleted())
      throw new BobException(0x07, oid + " has been deleted");
    if (version >= 0)
      reload();
  }

  public boolean isStale() {
    Server.Rec r = cxn.server.record(oid);
    return version >= 0 && r != null && r.version != version;
  }

  public boolean isDeleted() {
    Server.Rec r = cxn.server.record(oid);
    return r != null && r.deleted;
  }

  public void destroy() throws BobException {
    if (version >= 0)
      cxn.server.destroy(cxn, oid);
    else
      cxn.drop(this);
  }

  public BobObject getProject() {
    String p = str(kind.equals("Project") ? "ParentProject" : "Project");
    return p == null ? null : cxn.getObject(p);
  }

  public void setProject(Project project) throws BobException {
    set(kind.equals("Project") ? "ParentProject" : "Project", project.getID());
  }

  public void addNote(String note) throws BobException {
    cxn.server.addNote(cxn, oid, note);
  }

  public Enumeration<BobAttr> notes() {
    ListAttr notes = list("Notes");
    return (notes == null ? new ListAttr() : notes).elements();
  }

  public ListAttr getHistory() {
    return list("History");
  }

  public boolean authToDelete() {
    return authToDelete(null);
  }

  public boolean authToDelete(String who) {
    return cxn.server.mayAct(who == null ? cxn.user : who, authProject());
  }

  public boolean authToSetAttr(String attr) {
    return authToSetAttr(null, attr);
  }

  /** Attributes that only the server sets are refused; the rest follow the project's rule. */
  public boolean authToSetAttr(String who, String attr) {
    return !LIVE.contains(attr) && authToDelete(who);
  }

  public void lock() throws BobException {
    cxn.server.lock(cxn, oid, false);
  }

  public void forceLock() throws BobException {
    cxn.server.lock(cxn, oid, true);
  }

  public void unlock() throws BobException {
    cxn.server.unlock(cxn, oid);
  }

  public IntAttr getLockDepth() {
    IntAttr depth = (IntAttr) get("LockDepth");
    return depth == null ? new IntAttr(0) : depth;
  }

  public IntAttr getLockSession() {
    return (IntAttr) get("LockSession");
  }

  public boolean getLockPersistent() {
    return bool("LockPersistent");
  }

  public void setLockPersistent(boolean on) throws BobException {
    cxn.server.setLockPersistent(cxn, oid, on);
  }

  public String getLockedBy() {
    return str("LockedBy");
  }

  public VDate getLockDate() {
    return date("LockTime");
  }

  public String getCreatedBy() {
    return str("CreatedBy");
  }

  public VDate getCreationDate() {
    return date("CreateTime");
  }

  public String getLastModifiedBy() {
    return str("LastModifier");
  }

  public VDate getLastModifiedDate() {
    return date("LastModTime");
  }

  /** The modification count as the server has it now, or as this copy read it. */
  public int modCount(boolean fromServer) {
    IntAttr n = (IntAttr) (fromServer ? get("ModificationCount") : base.get("ModificationCount"));
    return n == null ? 0 : n.getValue();
  }
}
