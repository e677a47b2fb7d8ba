/*
 * Wraps one server connection and hands out wrapper objects for what the server manages: users,
 * groups, roles, projects, tasks, templates, records, files and keywords. Most lookups follow one
 * path. verifyCMS checks the connection, the connection turns a name, path or id into an object
 * id, the raw object is fetched, and createObject turns it into a wrapper through the shared
 * CMSObjectFactory. Because that factory keeps the wrappers it makes, commit, rollback and
 * disconnect can reach all of them. Server BobExceptions are rethrown as RequestException with the
 * same code. disconnect sets all four fields to null, and the connect methods run initCMS again to
 * rebuild them.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.Authn;
import com.garderen.common.client.bob.BobConnection;
import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.BobObject;
import com.garderen.common.client.bob.CI;
import com.garderen.common.client.bob.Category;
import com.garderen.common.client.bob.Content;
import com.garderen.common.client.bob.IBobObject;
import com.garderen.common.client.bob.InternalFile;
import com.garderen.common.client.bob.KR;
import com.garderen.common.client.bob.Keyword;
import com.garderen.common.client.bob.ProjFilter;
import com.garderen.common.client.bob.TK;
import com.garderen.common.client.bob.TaskListFilter;
import com.garderen.common.client.bob.UserFilter;
import com.garderen.common.client.util.Base64;
import com.garderen.common.client.util.Base64Exception;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.SmartList;
import com.garderen.common.client.util.StringAttr;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;
import com.garderen.common.client.util.VignettePageContext;
import com.garderen.common.client.util.Watchable;
import com.garderen.common.client.util.Watcher;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The <code>CMS</code> class holds the connection to the CMS server and
 * provides access to the objects it manages.
 *
 * <p>When the object is unbound from an HTTP session, it calls
 * {@link #disconnect disconnect}.</p>
 */

public class CMS implements HttpSessionBindingListener {
    
    // constants
    private static final String CUTTER_64 = "64-1";
    /**
     * Default cookie name, used by both connectFromCookie and setCredsCookie whenever the caller
     * passes null or an empty name.
     */
    private static final String VGN_CREDS_COOKIE_NAME = "vgn_creds";

    // instance variables
    private BobConnection cxn;
    /**
     * Registry of wrappers made through createObject; commit, rollback and disconnect walk its
     * getObjects result. It is null after disconnect until a connect method runs initCMS.
     */
    private CMSObjectFactory objFactory;
    /**
     * Added as an observer on the connection only after a successful login, and removed at the
     * start of disconnect.
     */
    private ConnectionWatcher cxnWatcher;
    /**
     * Registered in initCMS as the connection's content, project, task and UR object listener. All
     * the public add/remove listener and start/stop notification methods delegate to it, so they
     * need it to be non-null, which holds only between initCMS and disconnect.
     */
    private NotificationManager notifier;

    /**
     * Constructs a disconnected CMS object. To connect, use a {@link #connect 
     * connect} method.
     */

    public CMS () {
	super();
	
	// Builds an unconnected connection plus factory, watcher and notifier, so every query throws
	// NotConnectedException until a connect method succeeds.
	initCMS();
    }
    
    public String[] getBrowserFeatures () throws RequestException, NotConnectedException {
	// Throws NotConnectedException when the connection is null or not connected; every public
	// query begins this way.
	verifyCMS();
	
	try {
	    StringList list = cxn.listBrowserFeatures();
	    return list.toArray();
	}
	catch (BobException e) {
	    // The server's error code is carried into RequestException so callers can tell failures
	    // apart; this pattern repeats throughout the class.
	    throw new RequestException(e.getCode(), e);
	}
    }

    public Date getCurrentTime () throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    VDate vdate = cxn.getCurrentTime();
	    // The server may return no time, in which case null is returned rather than a Date.
	    return (vdate == null) ? null : vdate.toDate();
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public String getCredentials () throws NotConnectedException {
	verifyCMS();

	// Returns the raw credential string of the logged-in session; setCredsCookie encodes this same
	// value into a cookie.
	return cxn.getCreds();
    }

    /**
     * The user table is checked before the group table, so a name that exists as both returns the
     * User; null means neither matched.
     */
    public Auth findAuthByName (String name) throws NotConnectedException {
	verifyCMS();

	Authn authn = cxn.getAuthn();

	// try user
	com.garderen.common.client.bob.Vuid vuid = authn.getVuid(name);
	if (vuid != null) {
	    return (User) createObject(vuid);
	}

	// try group
	com.garderen.common.client.bob.Group group = authn.getGroup(name);
	if (group != null) {
	    return (Group) createObject(group);
	}

	return null;
    }

    public ContentItem findByDocrootPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    // Two lookups, path to object id and then id to content; a null at either step returns
	    // null instead of throwing.
	    String oid = cxn.docrootPathToOid(path);
	    if (oid == null) {
		return null;
	    }

	    Content content = cxn.getContent(oid);
	    if (content == null) {
		return null;
	    }

	    return (ContentItem) createObject(content);
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public StaticFile findFileByName (String name) throws RequestException, NotConnectedException, NotUniqueException {
	verifyCMS();
	
	// findObjectsByName returns null for zero matches and never an empty array, so the else branch
	// always has at least one element.
	CMSObject[] objs = findObjectsByName("File", name);
	if (objs == null) {
	    return null;
	}
	else if (objs.length > 1) {
	    // More than one file with this name is an error here, unlike findTemplateByName, which
	    // takes the first.
	    throw new NotUniqueException("File '" + name + "' not unique.");
	}
	else {
	    return (StaticFile) objs[0];
	}
    }

    public Group findGroupByName (String name) throws NotConnectedException {
	verifyCMS();
	
	Authn authn = cxn.getAuthn();

	com.garderen.common.client.bob.Group g = authn.getGroup(name);
	if (g == null) {
	    return null;
	}
	else {
	    return (Group) createObject(g);
	}
    }
    
    public Project findProjectByName (String name) throws RequestException, NotConnectedException, NotUniqueException {
	verifyCMS();

	CMSObject[] objs = findObjectsByName("Project", name);
	if (objs == null) {
	    return null;
	}
	else if (objs.length > 1) {
	    throw new NotUniqueException("Project '" + name + "' not unique.");
	}
	else {
	    return (Project) objs[0];
	}
    }
    
    public Record findRecordByName (String name) throws RequestException, NotConnectedException, NotUniqueException {
	verifyCMS();
	
	CMSObject[] objs = findObjectsByName("Record", name);
	if (objs == null) {
	    return null;
	}
	else if (objs.length > 1) {
	    throw new NotUniqueException("Record '" + name + "' not unique.");
	}
	else {
	    return (Record) objs[0];
	}
    }
    
    /**
     * The four arguments together form the key the connection turns into an object id.
     */
    public Record findRecordByRecordId (String server, String database, String table, String recordId) throws RequestException, NotConnectedException, FailException {
	verifyCMS();
	
	try {
	    String oid = cxn.recordIdToOid(server, database, table, recordId);
	    if (oid == null) {
		return null;
	    }
	    
	    Content c = cxn.getContent(oid);
	    if (c == null) {
		return null;
	    }
	    
	    // Only content that is an InternalFile becomes a Record; any other content type raises
	    // FailException instead of a failed cast.
	    if (!(c instanceof InternalFile)) {
		throw new FailException("Wrong content type:" + c);
	    }
	    return (Record) createObject(c);
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public Role findRoleByName (String name) throws NotConnectedException {
	verifyCMS();
	
	Authn authn = cxn.getAuthn();
	
	com.garderen.common.client.bob.Role r = authn.getRole(name);
	if (r == null) {
	    return null;
	}
	else {
	    return (Role) createObject(r);
	}
    }
    
    public Task findTaskByName (String name) throws RequestException, NotConnectedException, NotUniqueException {
	verifyCMS();

	// Searches with the type string "TaskNoSlave", not "Task" as findTaskByPath does.
	CMSObject[] objs = findObjectsByName("TaskNoSlave", name);
	if (objs == null) {
	    return null;
	}
	else if (objs.length > 1) {
	    throw new NotUniqueException("Task '" + name + "' not unique.");
	}
	else {
	    return (Task) objs[0];
	}
    }

    /**
     * Finds the template with the given name. If more than one is found,
     * the first one is returned.
     */

    public Template findTemplateByName (String name) throws RequestException, NotConnectedException {
	verifyCMS();

	// With several matches the first in the order the connection returned them is used, and no
	// NotUniqueException is raised.
	CMSObject[] objs = findObjectsByName("Template", name);
	if (objs == null) {
	    return null;
	}
	else {
	    return (Template) objs[0];
	}
    }

    public User findUserByName (String name) throws NotConnectedException {
	verifyCMS();
	
	Authn authn = cxn.getAuthn();
	
	com.garderen.common.client.bob.Vuid u = authn.getVuid(name);
	if (u == null) {
	    return null;
	}
	else {
	    return (User) createObject(u);
	}
    }

    public CMSObject findByManagementId (String oid) throws NotConnectedException {
	verifyCMS();

	// Checking existence first makes an unknown id return null rather than passing a missing
	// object to createObject.
	if (!cxn.objectExists(oid)) {
	    return null;
	}

	BobObject bObject = cxn.getObject(oid);
	return createObject(bObject);
    }

    public StaticFile findFileByPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    String oid = cxn.objPathToOid("File", path);
	    if (oid == null) {
		return null;
	    }
	    
	    BobObject bObject = cxn.getObject(oid);
	    return (StaticFile) createObject(bObject);
	}
	catch (BobException e) {
	    // Error codes 0x12 and 0x07 are mapped to null, the same result as an unresolved path;
	    // every other code is rethrown. The other find...ByPath methods below share this handling.
	    if ((e.getCode() == 0x12) || (e.getCode() == 0x07)) {	// treated as not found
		return null;
	    }
	    else {
		throw new RequestException(e.getCode(), e);
	    }
	}
    }
    
    public Project findProjectByPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    String oid = cxn.objPathToOid("Project", path);
	    if (oid == null) {
		return null;
	    }
	    
	    BobObject bObject = cxn.getObject(oid);
	    return (Project) createObject(bObject);
	}
	catch (BobException e) {
	    if ((e.getCode() == 0x12) || (e.getCode() == 0x07)) {	// treated as not found
		return null;
	    }
	    else {
		throw new RequestException(e.getCode(), e);
	    }
	}
    }

    public Record findRecordByPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    String oid = cxn.objPathToOid("Record", path);
	    if (oid == null) {
		return null;
	    }
	    
	    BobObject bObject = cxn.getObject(oid);
	    return (Record) createObject(bObject);
	}
	catch (BobException e) {
	    if ((e.getCode() == 0x12) || (e.getCode() == 0x07)) {	// treated as not found
		return null;
	    }
	    else {
		throw new RequestException(e.getCode(), e);
	    }
	}
    }
    
    public Task findTaskByPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    String oid = cxn.objPathToOid("Task", path);
	    if (oid == null) {
		return null;
	    }
	    
	    BobObject bObject = cxn.getObject(oid);
	    return (Task) createObject(bObject);
	}
	catch (BobException e) {
	    if ((e.getCode() == 0x12) || (e.getCode() == 0x07)) {	// treated as not found
		return null;
	    }
	    else {
		throw new RequestException(e.getCode(), e);
	    }
	}
    }

    public Template findTemplateByPath (String path) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    String oid = cxn.objPathToOid("Template", path);
	    if (oid == null) {
		return null;
	    }
	    
	    BobObject bObject = cxn.getObject(oid);
	    return (Template) createObject(bObject);
	}
	catch (BobException e) {
	    if ((e.getCode() == 0x12) || (e.getCode() == 0x07)) {	// treated as not found
		return null;
	    }
	    else {
		throw new RequestException(e.getCode(), e);
	    }
	}
    }

    public Group[] getGroups () throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    Authn authn = cxn.getAuthn();
	    
	    SmartList list = authn.getGroups();
	    // The array is sized from the list, then filled in enumeration order with i as the running
	    // index, so both must agree on the element count.
	    Group[] groupArray = new Group[list.size()];
	    
	    Enumeration enumeration = list.elements();
	    int i = 0;
	    while (enumeration.hasMoreElements()) {
		com.garderen.common.client.bob.Group g = 
		    (com.garderen.common.client.bob.Group) enumeration.nextElement();
		groupArray[i] = (Group) createObject(g);
		i++;
	    }
	    
	    return groupArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public String getHost () throws NotConnectedException {
	verifyCMS();

	return cxn.getHost();
    }

    public Keywords getKeywords () throws NotConnectedException {
	verifyCMS();

	KR kr = cxn.getKRClass();
	// A new Keywords wrapper is built on each call; it is not registered with the object factory,
	// so commit and rollback do not reach it.
	return new Keywords(kr);
    }

    public boolean isKeywordInUse (String category, String keyword) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    KR kr = cxn.getKRClass();
	    
	    // A missing category or keyword returns false without asking the server whether it is in
	    // use.
	    Category cat = kr.getCategory(category);
	    if (cat == null) {
		return false;
	    }
	    
	    Keyword key = cat.getKeyword(keyword);
	    if (key == null){
		return false;
	    }
	    
	    SmartList keyList = new SmartList();
	    keyList.add(key);
	    
	    // keywordsInUse answers with one flag per keyword in the list. Only one keyword was added,
	    // so reply[0] is its answer, and an empty reply counts as not in use.
	    boolean[] reply = kr.keywordsInUse(keyList);
	    if (reply.length < 1) {
		return false;
	    }
	    
	    return reply[0];
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public Date getKeywordUpdateTime () throws NotConnectedException {
	verifyCMS();
	
	KR kr = cxn.getKRClass();
	
	VDate vdate = kr.getStatTime();
	// Reads the time stored by the last updateKeywordInfo query, or null if there is none.
	return (vdate == null) ? null : vdate.toDate();
    }

    public String[] getPrimaryTables () throws NotConnectedException {
	verifyCMS();
	
	CI ci = cxn.getCIClass();
	if (ci == null) {
	    // A missing CI class or a missing table list both give an empty array, so callers never
	    // receive null.
	    return new String[0];
	}
	
	StringList list = ci.getPrimaryTables();
	return (list == null) ? new String[0] : list.toArray();
    }

    public int getPort () throws NotConnectedException {
	verifyCMS();

	return cxn.getPort();
    }

    public String[] getProgramNames () throws NotConnectedException {
	verifyCMS();

	TK tk = cxn.getTKClass();
	
	// Each element of the program list is cast to StringAttr, and its value becomes the name at
	// the same index.
	ListAttr list = tk.getPrograms();
	String[] programNames = new String[list.size()];
	
	for (int i=0; i < list.size(); i++) {
	    StringAttr s = (StringAttr) list.elementAt(i);
	    programNames[i] = s.getValue();
	}
	
	return programNames;
    }

    public Role[] getRoles () throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    Authn authn = cxn.getAuthn();

	    SmartList list = authn.getRoles();
	    Role[] roleArray = new Role[list.size()];

	    Enumeration enumeration = list.elements();
	    int i = 0;
	    while (enumeration.hasMoreElements()) {
		com.garderen.common.client.bob.Role r = 
		    (com.garderen.common.client.bob.Role) enumeration.nextElement();
		roleArray[i] = (Role) createObject(r);
		i++;
	    }

	    return roleArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public Project getRootProject () throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    com.garderen.common.client.bob.Project proj = cxn.getRootProject();
	    return (Project) createObject(proj);
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public int getSession () throws NotConnectedException {
	verifyCMS();

	return cxn.getSessionId();
    }

    /**
     * Returns the connection status of this CMS.
     *
     * @return
     *   <code>true</code> if connected, <code>false</code> otherwise.
     */

    public boolean isConnected () {
	// Does not throw; it is false both before connect and after disconnect, when the connection
	// field is null.
	return (cxn == null) ? false : cxn.isConnected();
    }

    /**
     * Gets the <code>Task</code> objects in the CMS.
     *
     * @return
     *   the tasks in the CMS, or a 0-element array if there are none.
     * 
     * @throws RequestException
     *         if a communication failure occurs while attempting to retrieve
     *         related objects.
     * @throws NotConnectedException
     *         if the CMS is not connected.
     * @throws FailException
     *         if an object ID cannot be resolved.
     */

    public Task[] getTasks () throws RequestException, NotConnectedException, FailException {
	verifyCMS();

	TK btk = cxn.getTKClass();

	// A null instance list gives an empty array. Otherwise each entry is an object id that is
	// resolved one by one.
	ListAttr list = btk.getInstances();
	if (list == null) {
	    return new Task[0];
	}

	Task[] itasks = new Task[list.size()];
	for (int i = 0; i < list.size(); i++) {
	    StringAttr attr = (StringAttr) list.elementAt(i);

	    String oid = attr.getValue();
	    BobObject bo = cxn.getObject(oid);
	    if (bo == null) {
		// One unresolvable id aborts the whole call with FailException, and no partial array is
		// returned.
		throw new FailException("Invalid object ID: " + oid);
	    }
	    
	    itasks[i] = (Task) createObject(bo);
	}

	return itasks;
    }

    public Task[] getTasks (Project[] projects) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    // create a StringList of specified projects
	    StringList oidlist = new StringList();
	    for (int i=0; i < projects.length; i++) {
		// Builds the project filter from each project's management id, for example two projects
		// give a two-element id list.
		oidlist.add(projects[i].getManagementId());
	    }
	    // set the ProjFilter type and project list
	    ProjFilter pfilt = new ProjFilter();
	    // Filter type 0 is used with the project id list, and the user filter is left null so only
	    // projects constrain the result.
	    pfilt.setType(0);
	    pfilt.setProjList(oidlist);
	    // set the TaskListFilter values
	    TaskListFilter tfilt = new TaskListFilter();
	    tfilt.setProjFilter(pfilt);
	    tfilt.setUserFilter(null);
	    // retrieve the list
	    SmartList taskList = cxn.getTaskList(tfilt);
	    if (taskList == null) {
		return new Task[0];
	    }
	    Task[] taskArray = new Task[taskList.size()];
	    // iterate through the SmartList
	    for (int i=0; i < taskList.size(); i++) {
		// copy the task to the array
		com.garderen.common.client.bob.Task t = 
		    (com.garderen.common.client.bob.Task) taskList.elementAt(i);
		taskArray[i] = (Task) createObject(t);
	    }
	    return taskArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
	catch (NullObjectException e) {
	    // A NullObjectException anywhere in the try block yields an empty array instead of an
	    // error.
	    return new Task[0];
	}
    }

    public Task[] getTasks(String[] who) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    // create a new user filter
	    UserFilter ufilt = new UserFilter();
	    // Filter type 1 is used with the given names as the user list, and the project filter is
	    // left null.
	    ufilt.setType(1);
	    // set the filter list to the specified user or group
	    ufilt.setUserList(new StringList(who));
	    // create task list filter object
	    TaskListFilter tfilt = new TaskListFilter();
	    // set the user filter
	    tfilt.setUserFilter(ufilt);
	    tfilt.setProjFilter(null);
	    // get task list from BOB
	    SmartList taskList = cxn.getTaskList(tfilt);
	    // no list, return a zero element array
	    if (taskList == null) {
		return new Task[0];
	    }
	    Task[] taskArray = new Task[taskList.size()];

	    // retrieve each Task and copy the object to the array
	    for (int i=0; i < taskList.size(); i++) {
		com.garderen.common.client.bob.Task t = 
		    (com.garderen.common.client.bob.Task) taskList.elementAt(i);
		taskArray[i] = (Task) createObject(t);
	    }
	    return taskArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public Task[] getTasks (String[] who, Project[] projects) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    // create a StringList of specified projects
	    StringList oidlist = new StringList();
	    for (int i=0; i < projects.length; i++) {
		oidlist.add(projects[i].getManagementId());
	    }
	    // create a new proj filter
	    ProjFilter pfilt = new ProjFilter();
	    // Combines the project filter (type 0) and the user filter (type 1) from the two overloads
	    // above in a single request.
	    pfilt.setType(0);

	    pfilt.setProjList(oidlist);
	    // create a new user filter
	    UserFilter ufilt = new UserFilter();
	    ufilt.setType(1);
	    ufilt.setUserList(new StringList(who));
	    // create task list filter object
	    TaskListFilter tfilt = new TaskListFilter();
	    tfilt.setProjFilter(pfilt);
	    tfilt.setUserFilter(ufilt);

	    SmartList taskList = cxn.getTaskList(tfilt);
	    if (taskList == null) {
		return new Task[0];
	    }
	    Task[] taskArray = new Task[taskList.size()];

	    for (int i=0; i < taskList.size(); i++) {
		com.garderen.common.client.bob.Task t = 
		    (com.garderen.common.client.bob.Task) taskList.elementAt(i);
		taskArray[i] = (Task) createObject(t);
	    }
	    return taskArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
	catch (NullObjectException e) {
	    return new Task[0];
	}
    }

    /**
     * Retrieves the CMS templates of the given category, or all templates
     * if <code>category</code> is <code>null</code>.
     */

    public Template[] getTemplates (TemplateCategory category) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    // A null category sends a null type to the server, which this method treats as all
	    // templates.
	    String type = (category == null) ? null : category.asString();

	    SmartList list = cxn.getTemplates(type);
	    Template[] templateArray = new Template[list.size()];

	    Enumeration enumeration = list.elements();
	    int i = 0;
	    while (enumeration.hasMoreElements()) {
		com.garderen.common.client.bob.Template t = 
		    (com.garderen.common.client.bob.Template) enumeration.nextElement();
		templateArray[i] = (Template) createObject(t);
		i++;
	    }

	    return templateArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    public TemplateTypeInfo[] getTemplateTypes () throws NotConnectedException {
	verifyCMS();

	DictAttr[] dicts = cxn.getTemplateTypes();

	// One TemplateTypeInfo is built per dictionary returned, in the same order.
	TemplateTypeInfo[] types = new TemplateTypeInfo[dicts.length];
	for (int i=0; i < types.length; i++) {
	    types[i] = new TemplateTypeInfo(dicts[i]);
	}

	return types;
    }

    public String getUser () throws NotConnectedException {
	verifyCMS();

	return cxn.getMyVuid();
    }
    
    public User[] getUsers () throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    Authn authn = cxn.getAuthn();

	    SmartList list = authn.getUsers();
	    User[] userArray = new User[list.size()];

	    Enumeration enumeration = list.elements();
	    int i = 0;
	    while (enumeration.hasMoreElements()) {
		com.garderen.common.client.bob.Vuid vuid = 
		    (com.garderen.common.client.bob.Vuid) enumeration.nextElement();
		userArray[i] = (User) createObject(vuid);
		i++;
	     }

	    return userArray;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }
    
    public void addKeyword (String category, String keyword) throws RequestException, NotConnectedException {
	verifyCMS();

	try {
	    StringList list = new StringList();
	    // Keywords go to the server as "category:keyword"; for example category "Sport" and
	    // keyword "Golf" send "Sport:Golf". removeKeyword uses the same form.
	    list.add(category + ":" + keyword);
	    
	    KR kr = cxn.getKRClass();
	    kr.addKeywords(list);
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    /**
     * Commits the changes of all objects created through this CMS.
     */

    public void commit () throws RequestException, NotConnectedException {
	verifyCMS();

	// Every wrapper the factory holds is committed in turn. A NullObjectException from one wrapper
	// is ignored so the remaining ones are still committed.
	Object[] objs = objFactory.getObjects();
	for (int i=0; i < objs.length; i++) {
	    CMSObject obj = (CMSObject) objs[i];
	    try {
		obj.commit();
	    }
	    catch (NullObjectException ignore) {
	    }
	}
    }

    public Group createGroup (String name) throws NotConnectedException {
	verifyCMS();

	// The new group is built on the current connection and registered through createObject, so
	// later commit and rollback calls cover it. createRole and createUser follow the same path.
	com.garderen.common.client.bob.Group g = new com.garderen.common.client.bob.Group(cxn, name);

	return (Group) createObject(g);
    }

    public Role createRole (String name) throws NotConnectedException {
	verifyCMS();

	com.garderen.common.client.bob.Role r = new com.garderen.common.client.bob.Role(cxn, name);

	return (Role) createObject(r);
    }

    public User createUser (String name) throws NotConnectedException {
	verifyCMS();

	com.garderen.common.client.bob.Vuid v = new com.garderen.common.client.bob.Vuid(cxn, name);

	return (User) createObject(v);
    }

    public void removeKeyword (String category, String keyword) throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    KR kr = cxn.getKRClass();
	    kr.deleteKeyword(category + ":" + keyword);
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    /**
     * Rolls back the changes of all objects created through this CMS.
     */

    public void rollback () {
	// Unlike commit, this does not call verifyCMS first. A NullObjectException from one wrapper is
	// skipped so the rest still roll back.
	Object[] objs = objFactory.getObjects();
	for (int i=0; i < objs.length; i++) {
	    CMSObject obj = (CMSObject) objs[i];
	    try {
		obj.rollback();
	    }
	    catch (NullObjectException ignore) {
	    }
	}
    }

    public void updateKeywordInfo () throws RequestException, NotConnectedException {
	verifyCMS();
	
	try {
	    KR kr = cxn.getKRClass();
	    // Refreshes the keyword statistics that getKeywordUpdateTime reads afterwards.
	    kr.queryStats();
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }
    
    /**
     * Sets up the connection, object factory and notification manager.
     */
    
    private void initCMS () {
	// The connection must exist before the notifier can be added to it as a listener for the four
	// event kinds.
	cxn = new BobConnection();

	objFactory = new CMSObjectFactory(this);
	cxnWatcher = new ConnectionWatcher();

	notifier = new NotificationManager(this);
	cxn.addContentListener(notifier);
	cxn.addProjectListener(notifier);
	cxn.addTaskListener(notifier);
	cxn.addURObjectListener(notifier);
    }
    
    /**
     * Connects to the CMS using the specified arguments.
     */
    
    public void connect (CMSSecurity security, String host, int port, String user, String password) 
	throws RequestException {

	// disconnect sets the connection to null, so the check below rebuilds everything before the
	// new connection is made.
	if (isConnected()) {
	    disconnect();
	}

	if (cxn == null) {
	    initCMS();
	}

	cxn.trace("CMS: connecting...");

	try {
	    // Connect and login must both succeed before the watcher is added. On failure the
	    // connection is closed but the fields stay set, so a later connect reuses them.
	    cxn.connect(host, port, security.getSecurityConfig());
	    cxn.login(user, password);

	    cxn.addObserver(cxnWatcher);
	}
	catch (BobException e) {
	    cxn.disconnect();
	    throw new RequestException(e.getCode(), e);
	}
    }

    /**
     * Connects to the CMS using credentials read from the default creds cookie.
     */

    public void connectFromCookie (CMSSecurity security, String host, int port) 
	throws RequestException, FailException {

	// An empty name makes the four-argument form fall back to the default cookie name.
	connectFromCookie(security, host, port, "");
    }

    /**
     * Connects to the CMS using credentials read from the named cookie.
     */

    public void connectFromCookie (CMSSecurity security, String host, int port, String cookieName) 
	throws RequestException, FailException {
	
	if (isConnected()) {
	    disconnect();
	}
	
	if (cxn == null) {
	    initCMS();
	}
	
	cxn.trace("CMS: connecting...");
	
	// get the request for this thread
	HttpServletRequest request = VignettePageContext.getRequest();
	if (request == null) {
	    throw new FailException("PageContext not available");
	}
	
	// if no cookie name, use the default
	if ((cookieName == null) || (cookieName.length() == 0)) {
	    cookieName = VGN_CREDS_COOKIE_NAME;
	}
	
	String strCreds = null;

	// loop to find the cookie by the specified name
	Cookie[] cookies = request.getCookies();
	if (cookies != null) {
	    // The first cookie whose name matches wins, and any later duplicates are ignored.
	    for (int i=0; i < cookies.length; i++) {
		Cookie cookie = cookies[i];

		if (cookieName.equals(cookie.getName())) {
		    strCreds = cookie.getValue();
		    break;
		}
	    }
	}

	if ((strCreds == null) || (strCreds.length() == 0)) {
	    throw new FailException("Creds cookie not found or invalid");
	}
	
	// The expected form is "CTR(" then a type, then "):", then the encoded credentials, as written
	// by setCredsCookie.
	int cutterBeginIndex = strCreds.indexOf("CTR(");
	int cutterEndIndex = strCreds.indexOf("):");
	if ((cutterBeginIndex == -1) || (cutterEndIndex == -1)) {
	    throw new FailException("Creds cookie invalid");
	}
	
	String strCutterType = strCreds.substring(4, cutterEndIndex);
	// For "CTR(64-1):abc", indexOf("):") is 8, so the type is characters 4 to 7, "64-1", and the
	// value starts at 10, "abc".
	String value = strCreds.substring(cutterEndIndex + 2);
	
	try {
	    // A decode failure becomes FailException. A failure to connect or log in surfaces as
	    // RequestException from connectWithCredentials.
	    String vgnCreds = Base64.decode(value, "internal");
	    connectWithCredentials(security, host, port, vgnCreds);
	}
	catch (Base64Exception e) {
	    throw new FailException("Decoding creds cookie failed");
	}
    }

    /**
     * Connects to the CMS using previously obtained credentials.
     */

    public void connectWithCredentials (CMSSecurity security, String host, int port, String creds) 
	throws RequestException {
	
	// Unlike connect, this does not drop an existing connection itself; connectFromCookie does so
	// before calling it.
	if (cxn == null) {
	    initCMS();
	}
	
	try {
	    cxn.connect(host, port, security.getSecurityConfig());
	    
	    // Logs in with the credential string alone, with no user name or password.
	    cxn.login(creds);

	    cxn.addObserver(cxnWatcher);
	}
	catch (BobException e) {
	    cxn.disconnect();
	    throw new RequestException(e.getCode(), e);
	}
    }

    /**
     * Disconnects from the CMS and disposes of all this CMS object's resources.
     */

    public void disconnect () {
	if (cxn == null) {
	    // Returns quietly when already disconnected, so a second call, for example from session
	    // unbinding after the watcher fired, does nothing.
	    return;
	}
	
	cxn.trace("CMS: disconnecting...");
	
	// The watcher is removed first so that a "Disconnect" message raised while closing cannot
	// reach ConnectionWatcher and call this method again.
	cxn.deleteObserver(cxnWatcher);
	
	if (cxn.isConnected()) {
	    cxn.disconnect();
	}

	// Under the object's lock, listeners are removed and every wrapper is disposed before the
	// fields are set to null; after this only a connect method makes the object usable again.
	synchronized(this) {
	    notifier.removeListeners();
	    
	    Object[] objs = objFactory.getObjects();
	    for (int i=0; i < objs.length; i++) {
		CMSObject obj = (CMSObject) objs[i];
		obj.dispose();
	    }
	    
	    objFactory = null;
	    cxnWatcher = null;
	    notifier = null;
	    cxn = null;
	}
    }

    /**
     * Encodes CMS creds using Base64, and places them in a browser cookie.
     */

    public void setCredsCookie () throws NotConnectedException, FailException {
	setCredsCookie("");
    }

    /**
     * Encodes CMS creds using Base64, and places them in a browser cookie.
     */

    public void setCredsCookie (String cookieName) throws NotConnectedException, FailException {
	// Needs a live connection for its credentials and a response from the thread's page context to
	// carry the cookie.
	verifyCMS();
	
	HttpServletResponse response = VignettePageContext.getResponse();
	if (response == null) {
	    throw new FailException("PageContext not available");
	}
	
	if ((cookieName == null) || (cookieName.length() == 0)) {
	    cookieName = VGN_CREDS_COOKIE_NAME;
	}
	
	String strCreds;
	
	String vgnCreds = cxn.getCreds();
	// Empty credentials are rejected before encoding, and an empty encoding result is rejected
	// after it.
	if (vgnCreds.length() == 0) {
	    throw new FailException("Invalid creds length");
	}

	vgnCreds = Base64.encode(vgnCreds, "internal");
	if ((vgnCreds == null) || (vgnCreds.length() == 0)) {
	    throw new FailException("Invalid encode buf length");
	}

	// The result takes the form "CTR(64-1):" followed by the encoded text, which connectFromCookie
	// splits apart again.
	strCreds = "CTR(" + CUTTER_64 + "):" + vgnCreds;
	
	Cookie vgnCookie = new Cookie(cookieName, strCreds);
	// Path "/" sends the cookie with every request to the host. HttpOnly is always set, and Secure
	// is set only when the current request arrived over a secure channel.
	vgnCookie.setPath("/");
	vgnCookie.setHttpOnly(true);
	HttpServletRequest request = VignettePageContext.getRequest();
	if ((request != null) && request.isSecure()) {
	    vgnCookie.setSecure(true);
	}
	response.addCookie(vgnCookie);
    }

    /**
     * Toggles tracing mode in the current connection.
     *
     * @param trace
     *        Set <code>true</code> to enable tracing.
     */ 

    public void enableTracing (boolean trace) {
	// Does not call verifyCMS, so it acts on whatever connection object exists, connected or not;
	// it needs that field to be non-null.
	cxn.enableTracing(trace);
    }

    /**
     * Toggles tracing mode in the current connection, using the given trace file.
     *
     * @param trace
     *        Set <code>true</code> to enable tracing.
     * @param traceFile
     *        the trace filename
     */

    public void enableTracing (boolean trace, String traceFile) {
	cxn.enableTracing(trace, traceFile);
    }

    /**
     * Adds the specified project listener object to the list of listeners 
     * managed by this CMS object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be added.
     *
     * @see #removeProjectListener
     */
    
    public void addProjectListener (CMSEventListener listener) {
	// Listeners are kept by the notifier, so they are dropped when disconnect calls
	// removeListeners.
	notifier.addProjectListener(listener);
    }
    
    /**
     * Removes the specified project listener object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be removed.
     *
     * @see #addProjectListener
     */
    
    public void removeProjectListener (CMSEventListener listener) {
	notifier.removeProjectListener(listener);
    }
    
    /**
     * Adds the specified task listener object to the list of listeners managed 
     * by this CMS object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be added.
     *
     * @see #removeTaskListener
     */
    
    public void addTaskListener (CMSEventListener listener) {
	notifier.addTaskListener(listener);
    }
    
    /**
     * Removes the specified task listener object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be removed.
     *
     * @see #addTaskListener
     */
    
    public void removeTaskListener (CMSEventListener listener) {
	notifier.removeTaskListener(listener);
    }
    
    /**
     * Adds the specified ContentItem listener object to the list of listeners 
     * managed by this CMS object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be added.
     *
     * @see #removeContentItemListener
     */
    
    public void addContentItemListener (CMSEventListener listener) {
	notifier.addContentItemListener(listener);
    }
    
    /**
     * Removes the specified ContentItem listener object.
     *
     * @param listener
     *        the <code>CMSEventListener</code> object to be removed.
     *
     * @see #addContentItemListener
     */
    
    public void removeContentItemListener (CMSEventListener listener) {
	notifier.removeContentItemListener(listener);
    }

    public void addGroupListener (CMSEventListener listener) {
	notifier.addGroupListener(listener);
    }

    public void removeGroupListener (CMSEventListener listener) {
	notifier.removeGroupListener(listener);
    }

    public void addRoleListener (CMSEventListener listener) {
	notifier.addRoleListener(listener);
    }

    public void removeRoleListener (CMSEventListener listener) {
	notifier.removeRoleListener(listener);
    }

    public void addUserListener (CMSEventListener listener) {
	notifier.addUserListener(listener);
    }

    public void removeUserListener (CMSEventListener listener) {
	notifier.removeUserListener(listener);
    }

    public void startNotifications () {
	// Starting and stopping are delegated to the notifier, which receives the connection's events
	// as a listener added in initCMS.
	notifier.startNotifications();
    }

    public void stopNotifications () {
	notifier.stopNotifications();
    }

    //
    // package methods
    //

    void verifyCMS () throws NotConnectedException {
	// Used by every public query so that a missing or closed connection gives one consistent
	// NotConnectedException.
	if (!isConnected()) {
	    throw new NotConnectedException();
	}
    }

    CMSObject createObject (IBobObject bObject) {
	// All wrappers are created through the factory so that commit, rollback and disconnect can
	// find them later.
	return objFactory.createObject(bObject);
    }

    CMSObject findObject (IBobObject bObject) {
	return objFactory.findObject(bObject);
    }

    void disposeObject (CMSObject obj) {
	// Removes the wrapper from the factory, so later commit, rollback and disconnect calls no
	// longer reach it.
	objFactory.removeObject(obj);
    }

    //
    // private methods
    //

    private CMSObject[] findObjectsByName (String type, String name) throws RequestException {
	try {
	    StringList oids = cxn.objNameToOid(type, name);
	    // Zero matches return null rather than an empty array. Callers test for null and rely on
	    // any returned array being non-empty.
	    if (oids.size() == 0) {
		return null;
	    }
	    
	    CMSObject[] objs = new CMSObject[oids.size()];
	    for (int i=0; i < oids.size(); i++) {
		String oid = (String) oids.elementAt(i);
		// Each id is fetched and wrapped in the order the server listed them, which is the order
		// findTemplateByName relies on for its choice.
		BobObject bo = cxn.getObject(oid);
		
		objs[i] = createObject(bo);
	    }
	    
	    return objs;
	}
	catch (BobException e) {
	    throw new RequestException(e.getCode(), e);
	}
    }

    //
    // HttpSessionBindingListener methods
    //

    public void valueBound (HttpSessionBindingEvent event) {
    }

    public void valueUnbound (HttpSessionBindingEvent event) {
	// Removing this object from its HTTP session, for example when the session ends, closes the
	// connection and disposes all wrappers.
	disconnect();
    }

    //
    // inner classes
    //

    private class ConnectionWatcher implements Watcher {
	public void update (Watchable w, Object arg) {
	    // Ignores notices from any other watchable and notices without a message. Only the exact
	    // string "Disconnect" triggers disconnect.
	    if (w != cxn) {
		return;
	    }

	    if (arg == null) {
		return;
	    }

	    String msg = (String) arg;
	    if (msg.equals("Disconnect")) {
		disconnect();
	    }
	}
    }
    
}
