/*
 * Exercises task objects against a running server through two sessions, making changes in one and
 * reading them back through the other after they are committed. Covers user-task assignees and
 * state changes, lateness, program tasks, recurring tasks, schedule round-trips, workflow tasks
 * tied to a file, and task lists filtered by project and assignee. Most tests start from the task
 * helper, which creates, names, optionally assigns and commits a user task, so the server already
 * holds it before the test changes it.
 */
package com.garderen.cms.client.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskTest extends FreshServer {
  /**
   * Only cms makes changes; other only reads, so an assertion made through other shows that the
   * change reached the server and is not just held in the local object.
   */
  CMS cms, other;
  Project news;

  @BeforeEach
  void fresh() throws Exception {
    cms = login();
    other = login();
    news = cms.findProjectByPath("/Site/News");
  }

  /**
   * A null who leaves the task unassigned. findAuthByName resolves a user name ("jane") as well as
   * a group name ("Editors").
   */
  UserTask task(Project p, String name, String who) throws Exception {
    UserTask t = p.createUserTask();
    t.setName(name);
    if (who != null)
      t.addAssignee(cms.findAuthByName(who));
    t.commit();
    return t;
  }

  @Test
  void userTaskIsAssignedWorkedAndCompleted() throws Exception {
    UserTask t = task(news, "Review", "jane");
    // The helper has already committed, so the new description needs its own commit.
    t.setDescription("Check the news");
    t.commit();
    t.start();
    t.finish();
    // Nothing is committed after start and finish, yet other sees COMPLETE and a start time, so
    // both calls reach the server by themselves.
    Task seen = other.findTaskByName("Review");
    assertEquals("Check the news", seen.getDescription());
    // The cast holds because the server returns the same kind of task that was created.
    assertArrayEquals(new String[] {"jane"}, ((UserTask) seen).getAssignees());
    assertEquals(TaskState.COMPLETE, seen.getState());
    assertNotNull(seen.getStarted());
  }

  @Test
  void assigneesAreAddedOnceAndRemovedByAuthOrName() throws Exception {
    UserTask t = task(news, "T", "jane");
    t.addAssignee(cms.findGroupByName("Editors"));
    // Adding jane again, this time as a User object, keeps a single entry; assignees stay in the
    // order they were added.
    t.addAssignee(cms.findUserByName("jane"));
    assertArrayEquals(new String[] {"jane", "Editors"}, t.getAssignees());
    t.removeAssignee(cms.findUserByName("jane"));
    // Removing a name that is not assigned leaves the list unchanged and throws nothing.
    t.removeAssignee("bob");
    assertArrayEquals(new String[] {"Editors"}, t.getAssignees());
    t.removeAssignee("Editors");
    // With no assignees left, the result is an empty array, not null.
    assertEquals(0, t.getAssignees().length);
  }

  @Test
  void stateMovesThroughStartFinishResetAndLateness() throws Exception {
    UserTask t = task(news, "T", "jane");
    // A new task with an assignee starts as ASSIGNED and has no start time.
    assertEquals(TaskState.ASSIGNED, t.getState());
    assertNull(t.getStarted());
    t.start();
    assertEquals(TaskState.WORKING, t.getState());
    assertNotNull(t.getStarted());
    t.finish();
    assertEquals(TaskState.COMPLETE, t.getState());
    // reset takes a complete task back to ASSIGNED.
    t.reset();
    assertEquals(TaskState.ASSIGNED, t.getState());
    assertFalse(t.isLate());
    // A time 3,600,000 ms (one hour) ahead makes the task SCHEDULED, but not late.
    t.setScheduledTime(new Date(System.currentTimeMillis() + 3600_000));
    assertEquals(TaskState.SCHEDULED, t.getState());
    assertFalse(t.isLate());
    // A time 60,000 ms in the past makes the task late once it is committed.
    t.setScheduledTime(new Date(System.currentTimeMillis() - 60_000));
    t.commit();
    assertTrue(other.findTaskByName("T").isLate());
    // Clearing the time removes the lateness.
    t.clearScheduledTime();
    assertNull(t.getScheduledTime());
    assertFalse(t.isLate());
  }

  @Test
  void programTaskKeepsItsProgram() throws Exception {
    ProgramTask t = news.createProgramTask();
    t.setName("Publish");
    t.setProgram("/usr/local/bin/publish-site");
    t.commit();
    assertEquals("/usr/local/bin/publish-site",
        ((ProgramTask) other.findTaskByName("Publish")).getProgram());
  }

  /**
   * Builds a schedule that repeats every two units of the given type, starting from due.
   * GregorianCalendar counts months from zero.
   */
  TaskSchedule schedule(IntervalType type, Date due) {
    TaskSchedule s = new TaskSchedule();
    s.setIntervalType(type);
    s.setIntervalSize(2);
    s.setDue(due);
    s.setUntil(new GregorianCalendar(2031, 0, 1).getTime());
    return s;
  }

  @Test
  void startingARecurringTaskLeavesAnInstanceOfIt() throws Exception {
    UserTask t = task(news, "Daily", "jane");
    t.setRecurring(true);
    Date due = new GregorianCalendar(2030, 2, 15, 10, 30).getTime();
    t.setSchedule(schedule(IntervalType.DAY, due));
    t.setScheduledTime(due);
    t.commit();
    // Once a recurring task with a schedule is committed, its scheduled time can no longer be
    // cleared, either way.
    assertThrows(IllegalStateException.class, t::clearScheduledTime);
    assertThrows(IllegalStateException.class, () -> t.setScheduledTime(null));
    t.start();
    // Starting the recurring task leaves two tasks, the master and a new instance. The list order
    // is not relied on, so the instance is whichever entry is not t.
    Task[] all = cms.getTasks();
    assertEquals(2, all.length);
    Task instance = all[0] == t ? all[1] : all[0];
    // assertSame shows that the instance points to the very object this session already holds for
    // the master.
    assertSame(t, instance.getMasterTask());
    assertNull(t.getMasterTask());
  }

  @Test
  void schedulesComeBackFromTheServer() throws Exception {
    Date due = new GregorianCalendar(2030, 2, 15, 10, 30).getTime();
    List<TaskSchedule> all = new ArrayList<>();
    // Builds one monthly schedule for each DayOfMonth option. With the weekly, daily, hourly and
    // minute schedules added below, seven round trips are made.
    for (DayOfMonth day : new DayOfMonth[] {DayOfMonth.DATE, DayOfMonth.WEEK_AND_DAY,
        DayOfMonth.LAST}) {
      all.add(schedule(IntervalType.MONTH, due));
      all.get(all.size() - 1).setOnDayOfMonth(day);
    }
    TaskSchedule week = schedule(IntervalType.WEEK, due);
    week.setOnWeekday(new DayOfWeek[] {DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.SUNDAY});
    all.addAll(List.of(week, schedule(IntervalType.DAY, due), schedule(IntervalType.HOUR, due),
        schedule(IntervalType.MINUTE, due)));
    int n = 0;
    for (TaskSchedule s : all) {
      // The names S0, S1, and so on are distinct, so each task can be found by name.
      UserTask t = task(news, "S" + n++, null);
      t.setRecurring(true);
      t.setSchedule(s);
      t.commit();
      TaskSchedule back = other.findTaskByName(t.getName()).getSchedule();
      assertEquals(s, back);
      assertEquals(s.getIntervalType(), back.getIntervalType());
      assertEquals(s.getOn(), back.getOn());
      assertEquals(s.getUntil(), back.getUntil());
    }
    // The week schedule was already sent once. Emptying its weekdays makes setSchedule throw
    // FailException.
    week.setOnWeekday(new DayOfWeek[0]);
    UserTask t = task(news, "W", null);
    assertThrows(FailException.class, () -> t.setSchedule(week));
  }

  @Test
  void monthlyOnTheNthWeekdaySendsWhichOccurrence() throws Exception {
    // May 2030 starts on a Wednesday: Monday the 6th is its first Monday, in its second week.
    TaskSchedule s = schedule(IntervalType.MONTH, new GregorianCalendar(2030, 4, 6, 9, 0).getTime());
    s.setOnDayOfMonth(DayOfMonth.WEEK_AND_DAY);
    // Reads the first "Times" entry, which holds two ints. They are joined so that one assertion
    // reports both.
    com.garderen.common.client.util.ListAttr first = s.toAttr().getList("Times").listAt(0);
    assertEquals("1 1", first.intAt(0).getValue() + " " + first.intAt(1).getValue());
  }

  @Test
  void workflowTaskNamesItsContentItem() throws Exception {
    // A user step is inserted at position 0 of the FILE workflow and the project is committed, so
    // a file created afterwards gets a current task.
    news.insertWorkflowTask(WorkflowType.FILE,
        new UserWorkflowTask("Edit", "Edit it", cms.findUserByName("jane")), 0);
    news.commit();
    StaticFile f = news.createFile();
    f.setName("story");
    f.setPath("/news/story.html");
    f.commit();
    Task current = f.getCurrentTask();
    assertSame(f, current.getContentItem());
    // A task created directly in a project has no content item.
    assertNull(task(news, "Loose", null).getContentItem());
  }

  /**
   * A TreeSet ignores the order and repeats of the server's list.
   */
  static Set<String> names(Task[] tasks) throws Exception {
    Set<String> names = new TreeSet<>();
    for (Task t : tasks)
      names.add(t.getName());
    return names;
  }

  @Test
  void getTasksFiltersByProjectAndAssignee() throws Exception {
    Project products = cms.findProjectByPath("/Site/Products");
    task(news, "a", "jane");
    task(news, "b", "Editors");
    task(cms.findProjectByPath("/Site/News/Local"), "c", "jane");
    task(products, "d", "bob");
    task(products, "e", "jane");
    assertEquals(Set.of("a", "b", "c", "d", "e"), names(other.getTasks()));
    // The project filter matches only tasks held directly in that project: "c", in
    // /Site/News/Local, is left out.
    assertEquals(Set.of("a", "b"), names(other.getTasks(new Project[] {news})));
    // The assignee filter matches by exact name: "b", assigned to the group Editors, does not
    // match "jane".
    assertEquals(Set.of("a", "c", "e"), names(other.getTasks(new String[] {"jane"})));
    // Several names match a task assigned to any of them.
    assertEquals(Set.of("b", "d"), names(other.getTasks(new String[] {"bob", "Editors"})));
    // Combining both filters keeps only the tasks that pass each of them.
    assertEquals(Set.of("e"), names(other.getTasks(new String[] {"jane"}, new Project[] {products})));
  }
}
