package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.util.StringList;

/**
 * Interface representing a Vignette Content Management user task within a
 * Workflow.
 *
 */
public class UserTask extends Task {

  /**
   *  Constructor.
   *
   */
  public UserTask() {
  }

  UserTask(CMS cms, com.garderen.common.client.bob.Task bTask) {
    super(cms, bTask);
  }

  /**
   * Gets the list of users assigned to a user task.
   *
   * @return          The list of user assigned to a user task.
   * @exception NullObjectException
   */
  public String[] getAssignees() throws NullObjectException {
    verifyObject();
    // A task with no people list reports an empty array, never null.
    StringList list = bTask.getPeopleList();
    if (list == null)
      return new String[0];
    return list.toArray();
  }

  /**
   * Adds a user.
   *
   * @param auth      A user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void addAssignee(Auth auth) throws RequestException, NullObjectException {
    verifyObject();
    try {
      StringList list = bTask.getPeopleList();
      // A task with no list yet starts a new one. A name already assigned returns without writing,
      // so names stay unique.
      if (list == null)
        list = new StringList();

      String who = auth.getName();
      if (list.contains(who))
        return;

      list.add(who);
      bTask.setPeopleList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Removes a user.
   *
   * @param auth      A user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void removeAssignee(Auth auth) throws RequestException, NullObjectException {
    // Both overloads share one implementation; an Auth is reduced to its name.
    removeAssigneeImpl(auth.getName());
  }

  /**
   * Removes a user.
   *
   * @param name      A user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void removeAssignee(String name) throws RequestException, NullObjectException {
    removeAssigneeImpl(name);
  }

  /**
   * Starts a user task.
   *
   * @exception NullObjectException
   * @exception RequestException
   */
  public void start() throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTask.start();
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Finishes a user task.
   *
   * @exception NullObjectException
   * @exception RequestException
   */
  public void finish() throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTask.finish();
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Resets a user task to its beginning.
   *
   * @exception NullObjectException
   * @exception RequestException
   */
  public void reset() throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTask.reset();
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  // common remove method
  private void removeAssigneeImpl(String who) throws RequestException, NullObjectException {
    // Checked here so that both removeAssignee overloads verify the object.
    verifyObject();
    try {
      StringList list = bTask.getPeopleList();

      // A null or empty list, or a name that is not assigned, returns without writing anything.
      if (list == null || list.size() == 0)
        return;

      if (!list.contains(who))
        return;

      list.remove(who);
      bTask.setPeopleList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

}
