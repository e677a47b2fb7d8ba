/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.StringList;
import com.garderen.common.client.util.VDate;

import java.util.Date;

/**
 * A people task (Who) or program task (InvocationPattern), standing alone, recurring on a
 * schedule, or a step of a content item's workflow.
 */
public class Task extends BobObject {

  public Task(BobConnection cxn) {
    super(cxn, "Task", null, false);
    base.put("State", "Assigned");
  }

  Task(BobConnection cxn, String oid) {
    super(cxn, "Task", oid, true);
  }

  public boolean isPeople() {
    return "People".equals(str("Type"));
  }

  public boolean isProgram() {
    return "Program".equals(str("Type"));
  }

  public void setPeopleType() throws BobException {
    set("Type", "People");
  }

  public void setProgramType() throws BobException {
    set("Type", "Program");
  }

  public StringList getPeopleList() {
    return names("Who");
  }

  public void setPeopleList(StringList who) throws BobException {
    setNames("Who", who);
  }

  public String getProgram() {
    return str("InvocationPattern");
  }

  public void setProgram(String program) throws BobException {
    set("InvocationPattern", program);
  }

  public String getDescription() {
    return str("What");
  }

  public void setDescription(String description) throws BobException {
    set("What", description);
  }

  public boolean isRecurring() {
    return bool("Recurring");
  }

  public void setRecurring(boolean recurring) throws BobException {
    set("Recurring", recurring);
  }

  /** The recurring task this one is an instance of, or null. */
  public Task getRecurringTask() {
    String master = str("RecurringTask");
    return master == null ? null : (Task) cxn.getObject(master);
  }

  public DictAttr getScheduleAsDict() {
    DictAttr schedule = (DictAttr) get("Schedule");
    return schedule == null ? null : schedule.deepCopy();
  }

  public void setSchedule(DictAttr schedule) throws BobException {
    set("Schedule", schedule.deepCopy());
  }

  public VDate getDueDate() {
    return date("ScheduledTime");
  }

  public void setDueDate(VDate due) throws BobException {
    set("ScheduledTime", due);
  }

  public VDate getStartDate() {
    return date("StartTime");
  }

  /** Assigned, Scheduled (assigned with a due date ahead), Working or Complete. */
  public String getState() {
    String state = str("State");
    VDate due = getDueDate();
    if ("Assigned".equals(state) && due != null && due.toDate().after(new Date()))
      return "Scheduled";
    return state;
  }

  public boolean isLate() {
    return Server.late(getDueDate(), str("State"), date("EndTime"));
  }

  public Content getContentItem() throws BobException {
    String item = str("ContentItem");
    return item == null ? null : (Content) cxn.getObject(item);
  }

  public void start() throws BobException {
    cxn.server.start(cxn, oid);
    reload();
  }

  public void finish() throws BobException {
    cxn.server.finish(cxn, oid);
    reload();
  }

  public void reset() throws BobException {
    cxn.server.reset(cxn, oid);
    reload();
  }
}
