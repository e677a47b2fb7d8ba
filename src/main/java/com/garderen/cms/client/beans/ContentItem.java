/*
 * Wraps a backend Content object and exposes its task, state, history, keywords, versions and
 * workflow as bean types. Every public method calls verifyObject before touching the delegate. A
 * BobException from the delegate is rethrown as a RequestException carrying the same code.
 * Keywords are stored as "category:keyword" strings in the content catalog list; each edit reads
 * the list, changes it and writes the whole list back. Workflow edits work on a deep copy and
 * write back only after the bounds check passes, so a rejected position leaves the stored workflow
 * unchanged.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.Content;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

import java.util.Date;
import java.util.Enumeration;

public abstract class ContentItem extends Asset {
  
  /**
   * This is the same object passed to super, kept here with its Content type for the
   * content-specific calls.
   */
  private Content bContent;

  /**
   * Leaves bContent null.
   */
  protected ContentItem() {
    super();
  }
  
  ContentItem(CMS cms, Content content) {
    super(cms, content);
    bContent = content;
  }
  
  public Task getCurrentTask()
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      com.garderen.common.client.bob.Task bTask = bContent.getCurrentTask();
      if (bTask == null)
        return null;
      // A content with no current task returns null rather than throwing.
      return (Task)cms.createObject(bTask);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public HistoryEntry[] getHistory()
    throws NullObjectException {
    verifyObject();
    ListAttr entryList = bContent.getHistory();
    // A null or empty history gives a zero-length array, never null.
    if (entryList == null || entryList.size() == 0)
      return new HistoryEntry[0];
    // The array is sized from the list, and each element is cast to DictAttr.
    HistoryEntry[] entryArray = new HistoryEntry[entryList.size()];
    int i = 0;
    for (Enumeration enumeration=entryList.elements();
	 enumeration.hasMoreElements(); ) {
      DictAttr entry = (DictAttr)enumeration.nextElement();
      entryArray[i++] = new HistoryEntry(entry);
    }
    return entryArray;
  }
  
  public boolean isInternalUseOnly()
    throws NullObjectException {
    verifyObject();
    return bContent.isInternal();
  }
  
  public ContentItemState getState()
    throws NullObjectException {
    verifyObject();
    // The order of checks sets precedence: the first true flag wins, so content reporting both
    // working and live is WORKING. If no flag is set, the result is UNKNOWN.
    if (bContent.isWorking())
      return ContentItemState.WORKING;
    if (bContent.isLive())
      return ContentItemState.LIVE;
    if (bContent.isReadyToLaunch())
      return ContentItemState.READY_TO_LAUNCH;
    if (bContent.isReadyForInternalUse())
      return ContentItemState.READY_FOR_INTERNAL_USE;
    if (bContent.inFinalReview())
      return ContentItemState.READY_FOR_FINAL_REVIEW;
    if (bContent.isExpired())
      return ContentItemState.EXPIRED;
    return ContentItemState.UNKNOWN;
  }
  
  public WorkflowTask[] getWorkflow()
    throws NullObjectException {
    verifyObject();
    return WorkflowTask.asWorkflowTaskArray(bContent.getWorkflow());
  }
  
  public CatKeyPair[] getKeywords()
    throws NullObjectException {
    verifyObject();
    StringList list = bContent.getContentCatalogList();
    String[] sa = list.toArray();
    CatKeyPair[] ckpa = new CatKeyPair[sa.length];
    for (int i=0; i<sa.length; i++) {
      // The entry is split at its first colon, so "news:sports:local" gives category "news" and
      // keyword "sports:local".
      int index = sa[i].indexOf(':');
      String category = sa[i].substring(0, index);
      String keyword = sa[i].substring(index+1);
      ckpa[i] = new CatKeyPair(category, keyword);
    }
    return ckpa;
  }
  
  public VersionEntry[] getVersions()
    throws NullObjectException {
    verifyObject();
    // Same pattern as getHistory: a null or empty version history gives a zero-length array.
    ListAttr entryList = bContent.getVersionHistory();
    if (entryList == null || entryList.size() == 0)
      return new VersionEntry[0];
    VersionEntry[] entryArray = new VersionEntry[entryList.size()];
    int i = 0;
    for (Enumeration enumeration=entryList.elements();
	 enumeration.hasMoreElements(); ) {
      DictAttr entry = (DictAttr)enumeration.nextElement();
      entryArray[i++] = new VersionEntry(entry);
    }
    return entryArray;
  }
  
  public void addKeyword(String category, String keyword)
    throws RequestException, NullObjectException {
    verifyObject();
    // For example, ("news", "sports") becomes "news:sports", the same form getKeywords splits.
    String full = category + ":" + keyword;
    StringList list = bContent.getContentCatalogList();
    // A keyword that is already present returns without a write, so the list never holds a
    // duplicate from this method.
    if (list.contains(full))
      return;
    list.add(full);
    try {
      bContent.setContentCatalogList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public void removeKeyword(String category, String keyword)
    throws RequestException, NullObjectException {
    verifyObject();
    String full = category + ":" + keyword;
    StringList list = bContent.getContentCatalogList();
    // Removing an absent keyword is a no-op and makes no request.
    if (!list.contains(full))
      return;
    list.remove(full);
    try {
      bContent.setContentCatalogList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  public void removeAllKeywords()
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      // Clears every keyword in one write, without reading the current list.
      bContent.setContentCatalogList(new StringList());
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public void insertWorkflowTask(WorkflowTask task, int position) 
    throws RequestException, NullObjectException, 
      OutOfBoundsException, IllegalArgumentException {
    verifyObject();
    // The task is validated before the workflow is read, so an invalid task never reaches the
    // delegate.
    if (!task.isValid())
      throw new IllegalArgumentException(task.getInvalidMessage());
    ListAttr roList = bContent.getWorkflow();
    // A content with no workflow is treated as an empty one.
    if (roList == null)
      roList = new ListAttr();
    // Edits go to a deep copy, and the delegate sees them only through setWorkflow.
    ListAttr list = (ListAttr)roList.deepCopy();
    int max = list.size();
    // Insert accepts position equal to size, which appends: with 3 tasks the valid positions are 0
    // to 3.
    if (position < 0 || position > max) {
      String msg = "Position " + position + " outside of range [0.." + max + "].";
      throw new OutOfBoundsException(msg);
    }
    list.insertElementAt(WorkflowTask.asDictAttr(task), position);
    try {
      bContent.setWorkflow(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  public void removeWorkflowTask(int position)
    throws RequestException, NullObjectException, OutOfBoundsException {
    verifyObject();
    ListAttr roList = bContent.getWorkflow();
    if (roList == null)
      roList = new ListAttr();
    ListAttr list = (ListAttr)roList.deepCopy();
    // Here the last index is the upper bound; with an empty workflow max is -1 and every position
    // is rejected, with the message range shown as [0..-1].
    int max = list.size() - 1;
    if (position < 0 || position > max) {
      String msg = "Position " + position + " outside of range [0.." + max + "].";
      throw new OutOfBoundsException(msg);
    }
    list.removeAt(position);
    try {
      bContent.setWorkflow(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public void replaceWorkflowTask(WorkflowTask task, int position) 
    throws RequestException, NullObjectException, 
      OutOfBoundsException, IllegalArgumentException {
    verifyObject();
    if (!task.isValid())
      throw new IllegalArgumentException(task.getInvalidMessage());
    ListAttr roList = bContent.getWorkflow();
    if (roList == null)
      roList = new ListAttr();
    ListAttr list = (ListAttr)roList.deepCopy();
    int max = list.size() - 1;
    if (position < 0 || position > max) {
      String msg = "Position " + position + " outside of range [0.." + max + "].";
      throw new OutOfBoundsException(msg);
    }
    // Replace is a remove then an insert at the same index, so the other tasks keep their
    // positions.
    list.removeAt(position);
    list.insertElementAt(WorkflowTask.asDictAttr(task), position);
    try {
      bContent.setWorkflow(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  public void setInternalUseOnly(boolean forInternalUseOnly)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bContent.setInternal(forInternalUseOnly);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public void launch()
    throws RequestException, NullObjectException, FailException {
    verifyObject();
    // canLaunch is checked first; if it is false, a FailException is thrown and no request is
    // sent.
    if (!bContent.canLaunch())
      throw new FailException("Cannot launch content item");
    try {
      // The launch goes through the delegate's own connection, using the content's ID.
      bContent.getConnection().launch(bContent.getID(), false, null, null);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  public void expire()
    throws RequestException, NullObjectException, FailException {
    verifyObject();
    // As with launch, a content that cannot expire fails before any request is made.
    if (!bContent.canExpire())
      throw new FailException("Cannot expire content item");
    try {
      bContent.getConnection().expire(bContent.getID(), false, null, null);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public void setModifiedExternally()
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bContent.setModifiedExternally();
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
  
  public String getLastVersionDataModifier()
    throws NullObjectException {
    verifyObject();
    String user = bContent.getVerModUser();
    // A missing modifier is returned as an empty string, not null.
    return user == null ? "" : user;
  }
  
  public Date getLastVersionDataModTime()
    throws NullObjectException {
    verifyObject();
    VDate vdate = bContent.getVerModTime();
    // Unlike the modifier, a missing date stays null.
    return vdate == null ? null : vdate.toDate();
  }

  public int getLastVersionNumber()
    throws NullObjectException {
    verifyObject();
    int version = bContent.getCurrentVersion();
    // A current version of -1 is reported as 0.
    return version == -1 ? 0 : version;
  }
}
