/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.SmartList;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;
import com.garderen.common.client.util.SecurityConfig;
import com.garderen.common.client.util.Watchable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * One session with a CMS server. It hands out one object per oid and passes the server's
 * notifications on to its class listeners; its watchers are told "Disconnect" when the server
 * ends the session.
 */
public class BobConnection extends Watchable {
  Server server;
  int session;
  String user;
  String creds;
  private String host;
  private int port;
  private boolean connected;
  private final HashMap<String, BobObject> objects = new HashMap<>();
  private final Vector<ClassListener> contentListeners = new Vector<>();
  private final Vector<ClassListener> projectListeners = new Vector<>();
  private final Vector<ClassListener> taskListeners = new Vector<>();
  private final Vector<ClassListener> urListeners = new Vector<>();
  private boolean tracing;
  private String traceFile;
  private Authn authn;
  private KR kr;

  public BobConnection() {
  }

  public void connect(String host, int port, SecurityConfig security) throws BobException {
    server = Server.reach(host, port, security);
    this.host = host;
    this.port = port;
  }

  public void login(String user, String password) throws BobException {
    server.login(this, user, password);
    connected = true;
  }

  /** Logs in with credentials that the server issued to an earlier session. */
  public void login(String creds) throws BobException {
    server.login(this, creds);
    connected = true;
  }

  public void disconnect() {
    if (connected)
      server.logout(this);
    connected = false;
  }

  /** The server ended this session by itself. */
  void ended() {
    connected = false;
    notifyWatchers("Disconnect");
  }

  public boolean isConnected() {
    return connected;
  }

  public String getCreds() {
    return creds;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public String getMyVuid() {
    return user;
  }

  public int getSessionId() {
    return session;
  }

  public VDate getCurrentTime() throws BobException {
    return new VDate(new Date());
  }

  public StringList listBrowserFeatures() throws BobException {
    return new StringList(server.features);
  }

  public DictAttr[] getTemplateTypes() {
    return server.templateTypes.toArray(new DictAttr[0]);
  }

  public Authn getAuthn() {
    if (authn == null)
      authn = new Authn(this);
    return authn;
  }

  public CI getCIClass() {
    return new CI(this);
  }

  public KR getKRClass() {
    if (kr == null)
      kr = new KR(this);
    return kr;
  }

  public TK getTKClass() {
    return new TK(this);
  }

  void hold(BobObject o) {
    objects.put(o.oid, o);
  }

  /** Drops a new object that was never committed. */
  void drop(BobObject o) {
    objects.remove(o.oid, o);
  }

  /**
   * This session's object for the oid, or null when neither it nor the server has one; a new
   * object that the server refused gives way to the server's.
   */
  public BobObject getObject(String oid) {
    BobObject o = objects.get(oid);
    if (o != null && (o.version >= 0 || !server.exists(oid)))
      return o;
    Server.Rec r = server.record(oid);
    if (r == null)
      return null;
    switch (r.kind) {
      case "Project": return new Project(this, oid, true);
      case "File": return new ExternalFile(this, "File", oid, true);
      case "Record": return new InternalFile(this, oid);
      case "Template": return new Template(this, oid);
      case "Task": return new Task(this, oid);
      case "User": return new Vuid(this, oid, true);
      case "Group": return new Group(this, oid, true);
      default: return new Role(this, oid, true);
    }
  }

  public Content getContent(String oid) throws BobException {
    BobObject o = getObject(oid);
    return o instanceof Content ? (Content) o : null;
  }

  public boolean objectExists(String oid) {
    BobObject o = objects.get(oid);
    return (o != null && o.version < 0) || server.exists(oid);
  }

  /** Oids of the objects of a type (File, Project, Record, Template, TaskNoSlave) with a name. */
  public StringList objNameToOid(String type, String name) throws BobException {
    return server.byName(type, name);
  }

  /** The oid at a path such as "/Site/News" (a project) or "/Site/News/index" (an object). */
  public String objPathToOid(String type, String path) throws BobException {
    return server.byPath(type, path);
  }

  public String docrootPathToOid(String path) throws BobException {
    return server.byDocrootPath(path);
  }

  public String recordIdToOid(String dbServer, String database, String table, String recordId)
      throws BobException {
    return server.byRecordId(dbServer, database, table, recordId);
  }

  public Project getRootProject() throws BobException {
    return (Project) getObject(server.root());
  }

  /** The templates of a category (a Subtype value), or all with null. */
  public SmartList getTemplates(String category) throws BobException {
    SmartList list = new SmartList();
    for (String oid : server.all("Template"))
      if (category == null || category.equals(server.record(oid).str("Subtype")))
        list.add(getObject(oid));
    return list;
  }

  public SmartList getTaskList(TaskListFilter filter) throws BobException {
    return objects(server.tasks(filter));
  }

  /** This session's objects for the oids. */
  SmartList objects(List<String> oids) {
    SmartList list = new SmartList();
    for (String oid : oids)
      list.add(getObject(oid));
    return list;
  }

  public void deleteProjectTree(String oid) throws BobException {
    server.deleteTree(this, oid);
  }

  public void launch(String oid, boolean recursive, String comment, VDate when)
      throws BobException {
    server.move(this, oid, "Live", "ReadyToLaunch", "Expired");
  }

  public void expire(String oid, boolean recursive, String comment, VDate when)
      throws BobException {
    server.move(this, oid, "Expired", "Live");
  }

  public void addContentListener(ClassListener l) {
    contentListeners.add(l);
  }

  public void addProjectListener(ClassListener l) {
    projectListeners.add(l);
  }

  public void addTaskListener(ClassListener l) {
    taskListeners.add(l);
  }

  /** Listens to users, groups and roles. */
  public void addURObjectListener(ClassListener l) {
    urListeners.add(l);
  }

  /** Passes a create (0), delete (1) or change (2) by session actor on to the listeners. */
  void deliver(int what, String oid, String kind, DictAttr changes, int actor) {
    Vector<ClassListener> listeners = kind.equals("Project") ? projectListeners
        : kind.equals("Task") ? taskListeners
        : kind.matches("User|Group|Role") ? urListeners : contentListeners;
    for (ClassListener l : listeners.toArray(new ClassListener[0])) {
      if (what == 0 && l.interestedInCreate(oid, changes, actor))
        l.objectCreated(getObject(oid), changes, actor);
      else if (what == 2 && l.interestedInChange(oid, changes, actor))
        l.objectChanged(getObject(oid), changes, actor);
      else if (what == 1 && objects.containsKey(oid))
        l.objectDeleted(objects.get(oid), actor);
      else if (what == 1)
        l.objectDeleted(oid, actor);
    }
  }

  /** Writes a line while tracing is on, to standard error or to the trace file. */
  public void trace(String msg) {
    if (!tracing)
      return;
    if (traceFile == null) {
      System.err.println(msg);
      return;
    }
    try (PrintWriter out = new PrintWriter(new FileWriter(traceFile, true))) {
      out.println(msg);
    } catch (IOException e) {
      System.err.println(msg);
    }
  }

  public void enableTracing(boolean on) {
    enableTracing(on, null);
  }

  public void enableTracing(boolean on, String file) {
    tracing = on;
    traceFile = file;
  }
}
