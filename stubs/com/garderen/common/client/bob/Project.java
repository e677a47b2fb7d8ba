/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.SmartList;
import com.garderen.common.client.util.StringList;

/**
 * A project: the objects under it, its policies, authorized users (Authz) and owners
 * (Producers), and its workflows (Workflows: a list per File, Record, Template and Default).
 */
public class Project extends BobObject {
  /** The settings that a copy takes over. */
  private static final String[] SETTINGS = {"Authz", "Producers", "LaunchPolicy",
      "VersionPolicy", "FinalReviewPolicy", "Workflows", "EditTemplate", "EntryTemplate",
      "PreviewTemplate", "ContentCatalogList"};

  Project(BobConnection cxn, String oid, boolean load) {
    super(cxn, "Project", oid, load);
  }

  private SmartList objects(String kind) throws BobException {
    return cxn.objects(cxn.server.children(oid, kind));
  }

  public SmartList getProjects() throws BobException {
    return objects("Project");
  }

  public SmartList getFiles() throws BobException {
    return objects("File");
  }

  public SmartList getRecords() throws BobException {
    return objects("Record");
  }

  public SmartList getTemplates() throws BobException {
    return objects("Template");
  }

  public SmartList getTasks() throws BobException {
    return objects("Task");
  }

  public int projectCount() {
    return cxn.server.children(oid, "Project").size();
  }

  public int fileCount() {
    return cxn.server.children(oid, "File").size();
  }

  public int recordCount() {
    return cxn.server.children(oid, "Record").size();
  }

  public int templateCount() {
    return cxn.server.children(oid, "Template").size();
  }

  /** Tasks that are no workflow tasks. */
  public int taskCount() {
    return cxn.server.children(oid, "Task").size() - workflowTaskCount();
  }

  public int workflowTaskCount() {
    return cxn.server.children(oid, "WorkflowTask").size();
  }

  /** A new, uncommitted project with this one's settings. */
  public Project copy() {
    Project p = new Project(cxn, null, false);
    for (String s : SETTINGS)
      if (get(s) != null)
        p.base.put(s, get(s).deepCopy());
    return p;
  }

  public void setParent(Project parent) throws BobException {
    set("ParentProject", parent.getID());
  }

  public boolean hasAutoLaunch() {
    return bool("LaunchPolicy");
  }

  public boolean hasAutoVersion() {
    return bool("VersionPolicy");
  }

  public boolean hasFinalReview() {
    return bool("FinalReviewPolicy");
  }

  public void setAutoLaunch(boolean on) throws BobException {
    set("LaunchPolicy", on);
  }

  public void setAutoVersion(boolean on) throws BobException {
    set("VersionPolicy", on);
  }

  public void setFinalReview(boolean on) throws BobException {
    set("FinalReviewPolicy", on);
  }

  public StringList getUserList() {
    return names("Authz");
  }

  public void setUserList(StringList users) throws BobException {
    setNames("Authz", users);
  }

  public StringList getOwnerList() {
    return names("Producers");
  }

  public void setOwnerList(StringList owners) throws BobException {
    setNames("Producers", owners);
  }

  public StringList getContentCatalogList() {
    return names("ContentCatalogList");
  }

  public void setContentCatalogList(StringList list) throws BobException {
    setNames("ContentCatalogList", list);
  }

  public String getEditTemplateString() {
    return str("EditTemplate");
  }

  public String getEntryTemplateString() {
    return str("EntryTemplate");
  }

  public String getPreviewTemplateString() {
    return str("PreviewTemplate");
  }

  public void setEditTemplate(String path) throws BobException {
    set("EditTemplate", path);
  }

  public void setEntryTemplate(String path) throws BobException {
    set("EntryTemplate", path);
  }

  public void setPreviewTemplate(String path) throws BobException {
    set("PreviewTemplate", path);
  }

  public DictAttr getWorkflows() {
    DictAttr workflows = (DictAttr) get("Workflows");
    return workflows == null ? new DictAttr() : workflows.deepCopy();
  }

  public void setWorkflows(DictAttr workflows) throws BobException {
    set("Workflows", workflows.deepCopy());
  }

  public ListAttr getDefaultWorkflow() {
    return getWorkflows().getList(BobStrings.DEFAULT);
  }

  public ListAttr getFileWorkflow() {
    return getWorkflows().getList(BobStrings.FILE);
  }

  public ListAttr getRecordWorkflow() {
    return getWorkflows().getList(BobStrings.RECORD);
  }

  public ListAttr getTemplateWorkflow() {
    return getWorkflows().getList(BobStrings.TEMPLATE);
  }

  public boolean authToCreate(String type) {
    return authToCreate(null, type);
  }

  /** Anything may be created where the user may act; the type does not change the rule. */
  public boolean authToCreate(String who, String type) {
    return authToDelete(who);
  }

  public boolean canLaunch() {
    return cxn.server.holds(oid, "ReadyToLaunch", "Expired");
  }

  public boolean canExpire() {
    return cxn.server.holds(oid, "Live");
  }
}
