/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.BobAttr;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.SecurityConfig;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * The CMS server, held in this JVM and shared by every connection to it. It starts from the data
 * file that the system property cms.server.data names (stubs/server.txt by default); each file
 * is one server.
 */
final class Server {
  private static final HashMap<String, Server> servers = new HashMap<>();
  private static final String[] LOCK = {"LockedBy", "LockTime", "LockDepth", "LockSession",
      "LockPersistent"};

  /** One object on the server. */
  static final class Rec {
    final String oid;
    final String kind;
    DictAttr attrs = new DictAttr();
    int version;
    boolean deleted;

    Rec(String oid, String kind) {
      this.oid = oid;
      this.kind = kind;
    }

    String str(String name) {
      return attrs.getString(name);
    }
  }

  private int port;
  private String configId;
  private final LinkedHashMap<String, Rec> recs = new LinkedHashMap<>();
  private final DictAttr keywords = new DictAttr();
  final StringList programs = new StringList();
  final StringList features = new StringList();
  final StringList tables = new StringList();
  final List<DictAttr> templateTypes = new ArrayList<>();
  private final LinkedHashMap<Integer, BobConnection> sessions = new LinkedHashMap<>();
  private final HashMap<String, String> issued = new HashMap<>();
  private int nextOid = 1;
  private int nextSession = 1;

  /**
   * Reads the data file: one "kind: field | field ..." line each, "#" starting a comment.
   */
  private Server(List<String> lines) throws ParseException, BobException {
    for (String line : lines) {
      if (line.trim().isEmpty() || line.trim().startsWith("#"))
        continue;
      int colon = line.indexOf(':');
      String key = line.substring(0, colon).trim();
      String[] f = line.substring(colon + 1).split("\\|");
      for (int i = 0; i < f.length; i++)
        f[i] = f[i].trim();
      Rec r = null;
      switch (key) {
        case "port": port = Integer.parseInt(f[0]); break;
        case "configid": configId = f[0]; break;
        case "program": programs.add(f[0]); break;
        case "feature": features.add(f[0]); break;
        case "table": tables.add(f[0]); break;
        case "templatetype": {
          DictAttr t = new DictAttr();
          t.put("Name", f[0]);
          t.put("Extension", f[1]);
          t.put("TypeId", Integer.parseInt(f[2]));
          templateTypes.add(t);
          break;
        }
        case "user":
          r = put("/user/" + f[0], "User", f[0]);
          r.attrs.put("Password", f[1]);
          r.attrs.put("Email", f[2]);
          r.attrs.put("RealName", f[3]);
          break;
        case "group":
        case "role":
          r = put("/" + key + "/" + f[0], key.equals("group") ? "Group" : "Role", f[0]);
          r.attrs.put("Description", f[1]);
          r.attrs.put("Users", list(f[2].isEmpty() ? new String[0] : f[2].split("\\s*,\\s*")));
          break;
        case "project": {
          int slash = f[0].lastIndexOf('/');
          r = put(newOid("Project"), "Project", f[0].substring(slash + 1));
          if (slash > 0)
            r.attrs.put("ParentProject", byPath("Project", f[0].substring(0, slash)));
          break;
        }
        case "keyword": {
          addKeyword(f[0], f[1]);
          DictAttr figures = (DictAttr) ((DictAttr) keywords.get(f[0])).get(f[1]);
          figures.put("Visits", Integer.parseInt(f[2]));
          figures.put("Visitors", Integer.parseInt(f[3]));
          if (f.length > 4)
            figures.put("LastVisited", new SimpleDateFormat("yyyy-MM-dd").parse(f[4]));
          break;
        }
        default:
          throw new ParseException("unknown line: " + line, 0);
      }
      if (r != null)
        stamp(r, "system");
    }
  }

  private Rec put(String oid, String kind, String name) {
    Rec r = new Rec(oid, kind);
    r.attrs.put("Name", name);
    recs.put(oid, r);
    return r;
  }

  /**
   * The server at host:port. The host must be this machine and the port the one the data names;
   * a server that names a config ID takes only connections configured for it.
   */
  static synchronized Server reach(String host, int port, SecurityConfig security)
      throws BobException {
    String file = new File(System.getProperty("cms.server.data", "stubs/server.txt"))
        .getAbsolutePath();
    Server s = servers.get(file);
    if (s == null) {
      try {
        s = new Server(Files.readAllLines(new File(file).toPath()));
      } catch (IOException | ParseException | BobException | RuntimeException e) {
        throw new BobException(0x0b, "cannot start the CMS server from " + file + ": " + e);
      }
      servers.put(file, s);
    }
    try {
      InetAddress a = InetAddress.getByName(host);
      if (!a.isLoopbackAddress() && NetworkInterface.getByInetAddress(a) == null)
        throw new BobException(0x0c, "connection refused: no CMS server on host " + host);
    } catch (IOException e) {
      throw new BobException(0x0c, "unknown host " + host + ": " + e.getMessage());
    }
    if (port != s.port)
      throw new BobException(0x0c, "connection refused: no CMS server at " + host + ":" + port);
    if (s.configId != null && !s.configId.equals(security.getConfigId()))
      throw new BobException(0x0d, "the CMS server requires security config " + s.configId);
    return s;
  }

  // sessions

  synchronized void login(BobConnection c, String user, String password) throws BobException {
    Rec u = recs.get("/user/" + user);
    if (u == null || u.deleted || u.str("Password") == null
        || !u.str("Password").equals(password))
      throw new BobException(0x21, "login failed for user " + user);
    open(c, user);
  }

  synchronized void login(BobConnection c, String creds) throws BobException {
    String user = issued.get(creds);
    if (user == null || !exists("/user/" + user))
      throw new BobException(0x21, "login failed: credentials not issued by this server");
    open(c, user);
  }

  private void open(BobConnection c, String user) {
    c.session = nextSession++;
    c.user = user;
    c.creds = UUID.randomUUID().toString();
    issued.put(c.creds, user);
    sessions.put(c.session, c);
  }

  /** Ends a session; the locks it holds, other than persistent ones, are released. */
  synchronized void logout(BobConnection c) {
    sessions.remove(c.session);
    for (Rec r : recs.values())
      if (lockSession(r) == c.session && !r.attrs.getBool("LockPersistent"))
        for (String k : LOCK)
          r.attrs.remove(k);
  }

  synchronized void checkPassword(String userOid, String password) throws BobException {
    Rec u = recs.get(userOid);
    if (u == null || !password.equals(u.str("Password")))
      throw new BobException(0x22, "current password incorrect");
  }

  // objects

  synchronized String newOid(String kind) {
    return "/" + kind.toLowerCase() + "/" + nextOid++;
  }

  synchronized Rec record(String oid) {
    return recs.get(oid);
  }

  synchronized boolean exists(String oid) {
    Rec r = recs.get(oid);
    return r != null && !r.deleted;
  }

  synchronized BobAttr live(String oid, String name) {
    Rec r = recs.get(oid);
    BobAttr a = r == null ? null : r.attrs.get(name);
    return a == null ? null : a.deepCopy();
  }

  private Rec existing(String oid) throws BobException {
    Rec r = recs.get(oid);
    if (r == null || r.deleted)
      throw new BobException(0x07, "no object " + oid);
    return r;
  }

  /** The oids of the objects of a kind, in the server's order. */
  synchronized List<String> all(String kind) {
    List<String> oids = new ArrayList<>();
    for (Rec r : recs.values())
      if (!r.deleted && r.kind.equals(kind))
        oids.add(r.oid);
    return oids;
  }

  /** The objects of a kind in a project; the kind WorkflowTask gives tasks of workflows. */
  synchronized List<String> children(String project, String kind) {
    boolean workflow = kind.equals("WorkflowTask");
    List<String> oids = new ArrayList<>();
    for (String oid : all(workflow ? "Task" : kind)) {
      Rec r = recs.get(oid);
      if (project.equals(projectOf(r.kind, oid, r.attrs, true))
          && (!workflow || r.attrs.containsKey("ContentItem")))
        oids.add(oid);
    }
    return oids;
  }

  /** The project an object lies in; for a project, its parent or (self) itself. */
  private String projectOf(String kind, String oid, DictAttr attrs, boolean parent) {
    if (kind.equals("Project"))
      return parent ? attrs.getString("ParentProject") : oid;
    return attrs.getString("Project");
  }

  synchronized String root() throws BobException {
    for (String oid : all("Project"))
      if (!recs.get(oid).attrs.containsKey("ParentProject"))
        return oid;
    throw new BobException(0x07, "no root project");
  }

  synchronized StringList byName(String type, String name) {
    boolean task = type.equals("TaskNoSlave");
    StringList oids = new StringList();
    for (String oid : all(task ? "Task" : type)) {
      DictAttr a = recs.get(oid).attrs;
      if (name.equals(a.getString("Name")) && !(task && a.containsKey("RecurringTask")))
        oids.add(oid);
    }
    return oids;
  }

  /** Project names from the root down, and below a project, an object's name. */
  synchronized String byPath(String type, String path) throws BobException {
    String at = null;
    String[] names = path.replaceAll("^/+|/+$", "").split("/+");
    for (int i = 0; i < names.length; i++) {
      String kind = i < names.length - 1 || type.equals("Project") ? "Project" : type;
      String found = null;
      for (String oid : at == null ? all("Project") : children(at, kind))
        if (names[i].equals(recs.get(oid).str("Name"))
            && (at != null || !recs.get(oid).attrs.containsKey("ParentProject"))) {
          found = oid;
          break;
        }
      if (found == null)
        throw new BobException(0x12, "path not found: " + path);
      at = found;
    }
    return at;
  }

  synchronized String byDocrootPath(String path) {
    for (Rec r : recs.values())
      if (!r.deleted && r.str("Paths") != null
          && Arrays.asList(r.str("Paths").split("\\s*,\\s*")).contains(path))
        return r.oid;
    return null;
  }

  synchronized String byRecordId(String dbServer, String database, String table, String id) {
    for (String oid : all("Record")) {
      DictAttr a = recs.get(oid).attrs;
      if (dbServer.equals(a.getString("DatabaseServer"))
          && database.equals(a.getString("DatabaseName"))
          && table.equals(a.getString("NameOfTable")) && id.equals(a.getString("RecordID")))
        return oid;
    }
    return null;
  }

  synchronized List<String> tasks(TaskListFilter filter) {
    List<String> oids = new ArrayList<>();
    for (String oid : all("Task")) {
      DictAttr a = recs.get(oid).attrs;
      if (filter.projects != null && !inProjects(a.getString("Project"), filter.projects))
        continue;
      if (filter.users != null && !forUsers(names(a.getList("Who")), filter.users))
        continue;
      oids.add(oid);
    }
    return oids;
  }

  private boolean inProjects(String project, ProjFilter f) {
    for (String p = project; p != null; p = f.type == 0 ? null : recs.get(p).str("ParentProject"))
      if (f.projects.contains(p))
        return true;
    return false;
  }

  private boolean forUsers(StringList who, UserFilter f) {
    for (Object name : f.users) {
      if (who.contains(name))
        return true;
      if (f.type != 1)
        for (Object g : memberOf((String) name, "Group"))
          if (who.contains(g))
            return true;
    }
    return false;
  }

  /** The groups or roles that list the user. */
  synchronized StringList memberOf(String user, String kind) {
    StringList of = new StringList();
    for (String oid : all(kind))
      if (names(recs.get(oid).attrs.getList("Users")).contains(user))
        of.add(recs.get(oid).str("Name"));
    return of;
  }

  // authorization

  /**
   * Whether the user may act on what lies in the project: its owners may; others when its Authz
   * list is empty, or names the user or one of the user's groups, and is not "nobody".
   */
  synchronized boolean mayAct(String user, String project) {
    Rec p = project == null ? null : recs.get(project);
    if (p == null)
      return true;
    StringList authz = names(p.attrs.getList("Authz"));
    if (names(p.attrs.getList("Producers")).contains(user) || authz.isEmpty())
      return true;
    if (authz.contains("nobody"))
      return false;
    for (Object g : memberOf(user, "Group"))
      if (authz.contains(g))
        return true;
    return authz.contains(user);
  }

  private void allowed(BobConnection c, Rec r) throws BobException {
    int holder = lockSession(r);
    if (holder != 0 && holder != c.session)
      throw new BobException(0x30, r.oid + " is locked by " + r.str("LockedBy"));
    if (!mayAct(c.user, projectOf(r.kind, r.oid, r.attrs, false)))
      throw new BobException(0x31, c.user + " is not authorized for " + r.oid);
  }

  // transactions

  /** Writes an object's pending changes, creating it on its first commit. */
  synchronized void commit(BobConnection c, BobObject o) throws BobException {
    Rec r = recs.get(o.oid);
    boolean created = o.version < 0;
    if (created && r != null && !r.deleted)
      throw new BobException(0x08, o.oid + " already exists");
    if (!created)
      allowed(c, existing(o.oid));
    DictAttr changes = o.pending.deepCopy();
    if (created) // and what the object was built with (kept by a rollback)
      for (Object k : o.base.keyList())
        if (!changes.containsKey((String) k))
          changes.put((String) k, o.base.get((String) k).deepCopy());
    DictAttr attrs = created ? new DictAttr() : r.attrs.deepCopy();
    for (Object k : changes.keyList())
      if (changes.get((String) k) == null)
        attrs.remove((String) k);
      else
        attrs.put((String) k, changes.get((String) k));
    if (!mayAct(c.user, projectOf(o.kind, o.oid, attrs, created)))
      throw new BobException(0x31, c.user + " is not authorized for " + o.oid);
    if (created) {
      r = new Rec(o.oid, o.kind);
      recs.put(o.oid, r);
      attrs.put("CreatedBy", c.user);
      attrs.put("CreateTime", new Date());
      if (o.kind.equals("Template"))
        attrs.put("TemplateId", o.oid.substring(o.oid.lastIndexOf('/') + 1));
    }
    r.attrs = attrs;
    attrs.remove("FileBitsChanged");
    for (String k : new String[] {"Groups", "Roles"})
      if (attrs.containsKey(k)) {
        join(c, o.getName(), k.equals("Groups") ? "Group" : "Role", names(attrs.getList(k)));
        attrs.remove(k);
      }
    stamp(r, c.user);
    r.version++;
    if (o instanceof Content && created)
      startWorkflow(c, r);
    if (o instanceof Content && (changes.containsKey("Contents") || changes.containsKey("body")
        || changes.containsKey("FileBitsChanged")))
      newVersion(c, r);
    fire(created ? 0 : 2, r, changes, c.session);
  }

  /** Puts the user in exactly the listed groups (or roles). */
  private void join(BobConnection c, String user, String kind, StringList listed) {
    for (String oid : all(kind)) {
      Rec g = recs.get(oid);
      StringList users = names(g.attrs.getList("Users"));
      if (users.contains(user) == listed.contains(g.str("Name")))
        continue;
      if (!users.remove(user))
        users.add(user);
      g.attrs.put("Users", list(users.toArray()));
      g.version++;
      DictAttr changes = new DictAttr();
      changes.put("Users", g.attrs.get("Users"));
      fire(2, g, changes, c.session);
    }
  }

  private static void stamp(Rec r, String user) {
    r.attrs.put("LastModifier", user);
    r.attrs.put("LastModTime", new Date());
    IntAttr n = r.attrs.getInt("ModificationCount");
    r.attrs.put("ModificationCount", n == null ? 1 : n.getValue() + 1);
  }

  synchronized void destroy(BobConnection c, String oid) throws BobException {
    Rec r = existing(oid);
    allowed(c, r);
    delete(c, r);
  }

  private void delete(BobConnection c, Rec r) {
    r.deleted = true;
    fire(1, r, new DictAttr(), c.session);
    if (!r.kind.equals("User"))
      return;
    join(c, r.str("Name"), "Group", new StringList());
    join(c, r.str("Name"), "Role", new StringList());
    for (BobConnection s : sessions.values().toArray(new BobConnection[0]))
      if (s.user.equals(r.str("Name"))) {
        sessions.remove(s.session);
        s.ended();
      }
  }

  /** Deletes a project with everything under it. */
  synchronized void deleteTree(BobConnection c, String oid) throws BobException {
    allowed(c, existing(oid));
    for (Rec r : recs.values().toArray(new Rec[0]))
      if (!r.deleted && !r.kind.equals("Project") && oid.equals(r.str("Project")))
        delete(c, r);
    for (String sub : children(oid, "Project"))
      deleteTree(c, sub);
    delete(c, recs.get(oid));
  }

  /**
   * Tells every session of a create (0), delete (1) or change (2); a session whose delivery
   * fails is reported on standard error, as its notification thread would, and the rest go on.
   */
  private void fire(int what, Rec r, DictAttr changes, int actor) {
    for (BobConnection s : sessions.values().toArray(new BobConnection[0]))
      try {
        s.deliver(what, r.oid, r.kind, changes, actor);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
  }

  private void changed(BobConnection c, Rec r, String... names) {
    DictAttr changes = new DictAttr();
    for (String n : names)
      changes.put(n, r.attrs.get(n));
    fire(2, r, changes, c.session);
  }

  // locks and notes

  private static int lockSession(Rec r) {
    IntAttr s = r.attrs.getInt("LockSession");
    return s == null ? 0 : s.getValue();
  }

  synchronized void lock(BobConnection c, String oid, boolean force) throws BobException {
    Rec r = existing(oid);
    int holder = lockSession(r);
    if (holder != 0 && holder != c.session && !force)
      throw new BobException(0x30, oid + " is locked by " + r.str("LockedBy"));
    IntAttr depth = r.attrs.getInt("LockDepth");
    r.attrs.put("LockDepth", holder == c.session ? depth.getValue() + 1 : 1);
    r.attrs.put("LockSession", c.session);
    r.attrs.put("LockedBy", c.user);
    r.attrs.put("LockTime", new Date());
    if (holder != c.session)
      r.attrs.remove("LockPersistent");
  }

  synchronized void unlock(BobConnection c, String oid) throws BobException {
    Rec r = existing(oid);
    if (lockSession(r) != c.session)
      throw new BobException(0x32, oid + " is not locked by this session");
    int depth = r.attrs.getInt("LockDepth").getValue() - 1;
    r.attrs.put("LockDepth", depth);
    if (depth == 0)
      for (String k : LOCK)
        r.attrs.remove(k);
  }

  /** A persistent lock outlives the session; setting it takes the lock when not held. */
  synchronized void setLockPersistent(BobConnection c, String oid, boolean on)
      throws BobException {
    Rec r = existing(oid);
    if (on && lockSession(r) != c.session)
      lock(c, oid, false);
    if (lockSession(r) != c.session)
      throw new BobException(0x32, oid + " is not locked by this session");
    r.attrs.put("LockPersistent", on);
  }

  synchronized void addNote(BobConnection c, String oid, String text) throws BobException {
    Rec r = existing(oid);
    ListAttr notes = r.attrs.containsKey("Notes") ? r.attrs.getList("Notes") : new ListAttr();
    DictAttr note = new DictAttr();
    note.put("Who", c.user);
    note.put("What", text);
    note.put("When", new Date());
    notes.add(note);
    r.attrs.put("Notes", notes);
    changed(c, r, "Notes");
  }

  // content lifecycle

  private boolean policy(Rec item, String policy) {
    Rec p = recs.get(item.str("Project"));
    return p != null && p.attrs.getBool(policy);
  }

  /** New content takes its own workflow, else its project's for its type, else the default. */
  private void startWorkflow(BobConnection c, Rec item) {
    ListAttr workflow = item.attrs.getList("WorkFlow");
    Rec p = recs.get(item.str("Project"));
    DictAttr workflows = p == null ? null : (DictAttr) p.attrs.get("Workflows");
    if (workflow == null && workflows != null)
      workflow = workflows.containsKey(item.kind) ? workflows.getList(item.kind)
          : workflows.getList(BobStrings.DEFAULT);
    workflow = workflow == null ? new ListAttr() : (ListAttr) workflow.deepCopy();
    item.attrs.put("WorkFlow", workflow);
    item.attrs.put("State", workflow.size() == 0 ? "ReadyToLaunch" : "Working");
    if (workflow.size() > 0)
      assign(c, item, 0);
  }

  /**
   * Makes a task of workflow step n the item's current task; past the last step, the final
   * review task for the project's owners.
   */
  private void assign(BobConnection c, Rec item, int n) {
    ListAttr workflow = item.attrs.getList("WorkFlow");
    Rec t = new Rec(newOid("Task"), "Task");
    DictAttr a = t.attrs;
    if (n < workflow.size()) {
      a = workflow.dictAt(n).deepCopy();
      ListAttr who = new ListAttr();
      for (Object w : names(a.getList("Who")))
        who.add(BobStrings.CREATOR_MODIFIER.equals(w) ? item.str("LastModifier") : w);
      a.put("Who", who);
    } else {
      a.put("Type", "People");
      a.put("Name", "Final Review");
      Rec p = recs.get(item.str("Project"));
      a.put("Who", p == null ? new ListAttr() : p.attrs.getList("Producers"));
      a.put("FinalReview", true);
    }
    a.put("Step", n);
    a.put("Project", item.str("Project"));
    a.put("ContentItem", item.oid);
    a.put("State", "Assigned");
    a.put("CreatedBy", c.user);
    a.put("CreateTime", new Date());
    t.attrs = a;
    stamp(t, c.user);
    recs.put(t.oid, t);
    item.attrs.put("CurrentTask", t.oid);
    fire(0, t, a, c.session);
    if ("Program".equals(a.getString("Type"))) // no command runs here: the step ends at once
      complete(c, t);
  }

  static boolean late(VDate due, String state, VDate ended) {
    Date end = "Complete".equals(state) && ended != null ? ended.toDate() : new Date();
    return due != null && end.after(due.toDate());
  }

  synchronized void start(BobConnection c, String oid) throws BobException {
    Rec t = existing(oid);
    allowed(c, t);
    if (!t.attrs.getBool("Recurring")) {
      t.attrs.put("State", "Working");
      t.attrs.put("StartTime", new Date());
      changed(c, t, "State", "StartTime");
      return;
    }
    Rec i = new Rec(newOid("Task"), "Task");
    i.attrs = t.attrs.deepCopy();
    for (String k : new String[] {"Recurring", "Notes", "Schedule"})
      i.attrs.remove(k);
    for (String k : LOCK)
      i.attrs.remove(k);
    i.attrs.put("RecurringTask", oid);
    i.attrs.put("State", "Working");
    i.attrs.put("StartTime", new Date());
    recs.put(i.oid, i);
    fire(0, i, i.attrs, c.session);
    DictAttr schedule = (DictAttr) t.attrs.get("Schedule");
    if (schedule != null && t.attrs.containsKey("ScheduledTime")) {
      String rate = schedule.getString("Rate");
      IntAttr interval = schedule.getInt("Interval");
      Calendar due = Calendar.getInstance();
      due.setTime(t.attrs.getDate("ScheduledTime").toDate());
      due.add("Monthly".equals(rate) ? Calendar.MONTH : "Weekly".equals(rate)
          ? Calendar.WEEK_OF_YEAR : "Hourly".equals(rate) ? Calendar.HOUR
          : "Minutely".equals(rate) ? Calendar.MINUTE : Calendar.DAY_OF_MONTH,
          interval == null ? 1 : Math.max(1, interval.getValue()));
      t.attrs.put("ScheduledTime", due.getTime());
      t.version++;
      changed(c, t, "ScheduledTime");
    }
  }

  synchronized void reset(BobConnection c, String oid) throws BobException {
    Rec t = existing(oid);
    allowed(c, t);
    t.attrs.put("State", "Assigned");
    t.attrs.remove("EndTime");
    changed(c, t, "State");
  }

  synchronized void finish(BobConnection c, String oid) throws BobException {
    Rec t = existing(oid);
    allowed(c, t);
    complete(c, t);
  }

  /** Completes a task; the current task of an item moves the item on. */
  private void complete(BobConnection c, Rec t) {
    String oid = t.oid;
    t.attrs.put("State", "Complete");
    t.attrs.put("EndTime", new Date());
    changed(c, t, "State", "EndTime");
    Rec item = recs.get(t.str("ContentItem"));
    if (item == null || !oid.equals(item.str("CurrentTask")))
      return;
    DictAttr h = new DictAttr();
    for (String k : new String[] {"Type", "Name", "What", "Who", "InvocationPattern", "Notes"})
      if (t.attrs.containsKey(k))
        h.put(k, t.attrs.get(k).deepCopy());
    h.put("Owner", c.user);
    h.put("Ended", new Date());
    h.put("Late", late(t.attrs.getDate("ScheduledTime"), "Complete", h.getDate("Ended")));
    ListAttr history = item.attrs.containsKey("History") ? item.attrs.getList("History")
        : new ListAttr();
    history.add(h);
    item.attrs.put("History", history);
    item.attrs.remove("CurrentTask");
    int next = t.attrs.getInt("Step").getValue() + 1;
    boolean review = t.attrs.getBool("FinalReview");
    if (!review && next < item.attrs.getList("WorkFlow").size()) {
      assign(c, item, next);
    } else if (!review && policy(item, "FinalReviewPolicy")) {
      item.attrs.put("State", "FinalReview");
      assign(c, item, next);
    } else {
      String state = item.attrs.getBool("AlwaysPrivate") ? "ReadyForInternalUse"
          : policy(item, "LaunchPolicy") ? "Live" : "ReadyToLaunch";
      item.attrs.put("State", state);
    }
    changed(c, item, "State", "CurrentTask", "History");
  }

  private void newVersion(BobConnection c, Rec item) {
    Date now = new Date();
    item.attrs.put("VersionDataModUser", c.user);
    item.attrs.put("VersionDataModTime", now);
    if (!policy(item, "VersionPolicy"))
      return;
    ListAttr versions = item.attrs.containsKey("VersionHistory")
        ? item.attrs.getList("VersionHistory") : new ListAttr();
    int n = versions.size() + 1;
    DictAttr v = new DictAttr();
    v.put("vNumber", n);
    v.put("vDate", now);
    v.put("Owner", c.user);
    v.put("Comments", "");
    v.put("Tags", list(new String[] {"v" + n}));
    v.put("Deleted", false);
    String data = item.str(item.kind.equals("Template") ? "body" : "Contents");
    if (data != null)
      v.put("Data", data);
    versions.add(v);
    item.attrs.put("VersionHistory", versions);
    item.attrs.put("CurrentVersion", n);
  }

  synchronized boolean holds(String project, String... states) {
    for (Rec r : recs.values())
      if (!r.deleted && project.equals(r.str("Project")) && r.attrs.containsKey("WorkFlow")
          && Arrays.asList(states).contains(r.str("State")))
        return true;
    return false;
  }

  /** Moves an item, or every item of a project, from one of the states to the new one. */
  synchronized void move(BobConnection c, String oid, String state, String... from)
      throws BobException {
    Rec target = existing(oid);
    allowed(c, target);
    boolean moved = false;
    for (Rec r : recs.values().toArray(new Rec[0]))
      if (!r.deleted && (r == target || oid.equals(r.str("Project")))
          && r.attrs.containsKey("WorkFlow") && Arrays.asList(from).contains(r.str("State"))) {
        r.attrs.put("State", state);
        changed(c, r, "State");
        moved = true;
      }
    if (!moved)
      throw new BobException(0x33, oid + " holds nothing to make " + state);
  }

  // keywords

  synchronized DictAttr keywords() {
    return keywords.deepCopy();
  }

  private void addKeyword(String category, String keyword) {
    if (!keywords.containsKey(category))
      keywords.put(category, new DictAttr());
    DictAttr c = (DictAttr) keywords.get(category);
    if (!c.containsKey(keyword))
      c.put(keyword, new DictAttr());
  }

  synchronized void addKeywords(StringList entries) throws BobException {
    for (Object e : entries) {
      String entry = (String) e;
      int colon = entry.indexOf(':');
      if (colon < 0)
        throw new BobException(0x40, "not a category:keyword entry: " + entry);
      addKeyword(entry.substring(0, colon), entry.substring(colon + 1));
    }
  }

  synchronized void deleteKeyword(String entry) throws BobException {
    int colon = entry.indexOf(':');
    DictAttr c = colon < 0 ? null : (DictAttr) keywords.get(entry.substring(0, colon));
    if (c == null || !c.containsKey(entry.substring(colon + 1)))
      throw new BobException(0x12, "no keyword " + entry);
    c.remove(entry.substring(colon + 1));
  }

  synchronized boolean keywordInUse(String entry) {
    for (Rec r : recs.values())
      if (!r.deleted && names(r.attrs.getList("ContentCatalogList")).contains(entry))
        return true;
    return false;
  }

  // lists

  static StringList names(ListAttr list) {
    StringList names = new StringList();
    for (int i = 0; list != null && i < list.size(); i++)
      names.add(list.stringAt(i));
    return names;
  }

  static ListAttr list(String[] names) {
    ListAttr list = new ListAttr();
    for (String n : names)
      list.add(n);
    return list;
  }
}
