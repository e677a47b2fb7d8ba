package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.Content;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.VDate;

import java.util.Date;

/**
 * <p>
 * The <code>Task</code> class is a base class representing
 * an abstraction of some work that needs to be completed by
 * a user.
 * </p>
 */
public abstract class Task extends Asset {
  /**
   * Protected so subclasses can reach the task object directly. It is the same object passed to
   * the superclass.
   */
  protected com.garderen.common.client.bob.Task bTask;

  /**
   * Protected constructors to prevent external construction
   */
  protected Task() { }

  /**
   * Package-private, so only this package builds a connected task. The empty constructor leaves
   * bTask null, which is why every method calls verifyObject first.
   */
  Task(CMS cms, com.garderen.common.client.bob.Task task) {
    super(cms, task);
    this.bTask = task;
  }

  /**
   * <P> This method instructs the server to return the
   * content item that the task refers to (that triggered the
   * task's creation).
   *
   * @return The ContentItem that triggered this task, or null if none
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   */
  public ContentItem getContentItem()
          throws RequestException, NullObjectException {
    verifyObject();
    try {
      Content c = bTask.getContentItem();
      // A task with no referenced item gives null rather than an exception.
      if (c == null)
        return null;
      // createObject chooses the bean class. If the result is not a ContentItem, the cast throws
      // ClassCastException.
      return (ContentItem) cms.createObject(c);
    } catch (BobException e) {
      throw new RequestException(e.getCode(),e);
    }
  }

  /**
   * Returns the description value set on this task.
   *
   * @return The description of this task
   * @throws NullObjectException  This object is null
   */
  public String getDescription()
    throws NullObjectException {
    verifyObject();
    return bTask.getDescription();
  }

  /**
   * <P>Gets the master task from which this task derived instance.
   *
   * @return The master task for this instance of a recurring task
   * @throws NullObjectException  This object is null
   */
  public Task getMasterTask()
    throws NullObjectException {
    verifyObject();
    // Unlike getContentItem, this result goes to createObject without a null check.
    com.garderen.common.client.bob.Task t = bTask.getRecurringTask();
    return (Task) cms.createObject(t);
  }

  /**
   * <P>Returns whether this task is considered late.
   *
   * @return True, if this task is considered late
   * @throws NullObjectException  This object is null
   */
  public boolean isLate()
    throws NullObjectException {
    verifyObject();
    return bTask.isLate();
  }

  /**
   * <P>Returns whether this task is a recurring task.
   *
   * @return True, if this task is recurring
   * @throws NullObjectException  This object is null
   */
  public boolean isRecurring()
    throws NullObjectException {
    verifyObject();
    return bTask.isRecurring();
  }

  /**
   * <P>Gets the schedule for this task if this task is designated as
   * a repeating task.  If the task has no schedule, this method
   * returns null.
   *
   * @return A TaskSchedule bean containing the schedule for
   *     repeating this task (or, null if the task has no schedule)
   * @throws NullObjectException  This object is null
   */
  public TaskSchedule getSchedule()
    throws NullObjectException {
    verifyObject();
    DictAttr dict = bTask.getScheduleAsDict();
    // A task with no schedule gives null, not an empty TaskSchedule.
    if (dict == null)
      return null;
    // Parsing throws IllegalArgumentException on a malformed Times entry. It is not caught here.
    return new TaskSchedule(dict);
  }

  /**
   * <P>Returns when this task should be executed (i.e., the task's due date).</p>
   *
   * @return The scheduled execution time of this task, or null if none is set
   * @throws NullObjectException  This object is null
   */
  public Date getScheduledTime()
    throws NullObjectException {
    verifyObject();
    VDate vdate = bTask.getDueDate();
    return vdate == null ? null : vdate.toDate();
  }

  /**
   * <P>Returns when this task was started.</p>
   *
   * @return The date and time when this task was started
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   */
  public Date getStarted()
    throws RequestException, NullObjectException {
    verifyObject();
    VDate vdate = bTask.getStartDate();
    return vdate == null ? null : vdate.toDate();
  }

  /**
   * <P>Returns the current state of this task.</p>
   *
   * @return The state of this task
   * @throws NullObjectException  This object is null
   */
  public TaskState getState()
    throws NullObjectException {
    verifyObject();
    String stateStr = bTask.getState();
    // Any unrecognized or null state string gives TaskState.UNKNOWN, never null.
    return TaskState.getTaskState(stateStr);
  }

  /**
   * Sets the description value of this task.
   *
   * @param description Description for this task
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   */
  public void setDescription(String description)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTask.setDescription(description);
    } catch (BobException e) {
      throw new RequestException(e.getCode(),e);
    }
  }

  /**
   * <P>Sets whether the task is recurring (i.e., should
   * create new task items regularly).</p>
   *
   * @param isRecurring True, if this task is recurring
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   */
  public void setRecurring(boolean isRecurring)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTask.setRecurring(isRecurring);
    } catch (BobException e) {
      throw new RequestException(e.getCode(),e);
    }
  }

  /**
   * <P>Sets the recurring schedule of the task.</p>
   *
   * @param schedule TaskSchedule bean for schedule that the task
   *   should repeat on
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   * @throws FailException  The schedule is invalid
   */
  public void setSchedule(TaskSchedule schedule)
    throws RequestException, NullObjectException, FailException {
    verifyObject();
    try {
      // A null schedule throws NullPointerException here. FailException from an invalid "on" value
      // passes straight through. A schedule with no due date converts to an empty dictionary.
      DictAttr dict = schedule.toAttr();
      bTask.setSchedule(dict);
    } catch (BobException e) {
      throw new RequestException(e.getCode(),e);
    }
  }

  /**
   * Sets the due date for this task.  The execution time is generally a point in the future
   * when a task will execute.  Passing null clears the due date.
   *
   * @param time The date and time that this task is scheduled for execution.
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   */
  public void setScheduledTime(Date time)
    throws RequestException, NullObjectException {
    verifyObject();
    // Null is handed to clearScheduledTime. So setScheduledTime(null) on a recurring task throws
    // IllegalStateException.
    if (time == null) {
      clearScheduledTime();
    } else {
      try {
        VDate vdate = new VDate(time);
        bTask.setDueDate(vdate);
      } catch (BobException e) {
        throw new RequestException(e.getCode(),e);
      }
    }
  }

  /**
   * Clears the due date for this task. This is only valid for a
   * task whose isRecurring() property is false. Otherwise, an
   * IllegalStateException is thrown.
   *
   * @throws RequestException   Communication error
   * @throws NullObjectException  This object is null
   * @throws IllegalStateException  task is recurring
   */
  public void clearScheduledTime()
    throws RequestException, NullObjectException, IllegalStateException {
    verifyObject();
    // Checked on the client, so a null due date is never sent for a recurring task.
    if (isRecurring()) {
      String msg = "Cannot clear scheduled time for recurring tasks";
      throw new IllegalStateException(msg);
    }
    try {
      bTask.setDueDate(null);
    } catch (BobException e) {
      throw new RequestException(e.getCode(),e);
    }
  }
}
