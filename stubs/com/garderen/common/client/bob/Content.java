/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

/**
 * A content item: a file, record or template, with its lifecycle state, workflow, keywords and
 * versions.
 */
public class Content extends BobObject {

  Content(BobConnection cxn, String kind, String oid, boolean load) {
    super(cxn, kind, oid, load);
  }

  private boolean inState(String state) {
    return state.equals(str("State"));
  }

  public String getPath() {
    return str("Paths");
  }

  public boolean canLaunch() {
    return isReadyToLaunch() || isExpired();
  }

  public boolean canExpire() {
    return isLive();
  }

  public boolean isWorking() {
    return inState("Working");
  }

  public boolean isLive() {
    return inState("Live");
  }

  public boolean isReadyToLaunch() {
    return inState("ReadyToLaunch");
  }

  public boolean isReadyForInternalUse() {
    return inState("ReadyForInternalUse");
  }

  public boolean inFinalReview() {
    return inState("FinalReview");
  }

  public boolean isExpired() {
    return inState("Expired");
  }

  public boolean isInternal() {
    return bool("AlwaysPrivate");
  }

  public void setInternal(boolean internal) throws BobException {
    set("AlwaysPrivate", internal);
  }

  public Task getCurrentTask() throws BobException {
    String task = str("CurrentTask");
    return task == null ? null : (Task) cxn.getObject(task);
  }

  public ListAttr getWorkflow() {
    return list("WorkFlow");
  }

  public void setWorkflow(ListAttr workflow) throws BobException {
    set("WorkFlow", workflow.deepCopy());
  }

  public StringList getContentCatalogList() {
    return names("ContentCatalogList");
  }

  public void setContentCatalogList(StringList list) throws BobException {
    setNames("ContentCatalogList", list);
  }

  public ListAttr getVersionHistory() {
    return list("VersionHistory");
  }

  /** The newest version number, -1 with none. */
  public int getCurrentVersion() {
    IntAttr n = (IntAttr) get("CurrentVersion");
    return n == null ? -1 : n.getValue();
  }

  public String getVerModUser() {
    return str("VersionDataModUser");
  }

  public VDate getVerModTime() {
    return date("VersionDataModTime");
  }

  /** Marks the contents as changed outside the CMS: the next commit counts as a new version. */
  public void setModifiedExternally() throws BobException {
    set("FileBitsChanged", true);
  }

  /** The data of the version with this number or tag, or null. */
  String versionData(Object numberOrTag) {
    ListAttr versions = getVersionHistory();
    for (int i = 0; versions != null && i < versions.size(); i++) {
      com.garderen.common.client.util.DictAttr v = versions.dictAt(i);
      if (numberOrTag.equals(v.getInt("vNumber").getValue())
          || Server.names(v.getList("Tags")).contains(numberOrTag))
        return v.getString("Data");
    }
    return null;
  }
}
