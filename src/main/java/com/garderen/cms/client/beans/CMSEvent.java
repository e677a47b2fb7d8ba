package com.garderen.cms.client.beans;

import java.util.EventObject;

/**
 * Base class for all <a href="#types">notifications sent to the
 * <code>CMSEventListener</code></a>.
 *
 * Principal fields in a <code>CMSEvent</code> include:
 * <ul>
 * <li>The object that generated this event
 * <li>The ID of the session that generated this event
 * <li>The type of this event <p>
 * </ul>
 *
 * <p align="center"><b><a name="types"><u>Types of <code>CMSEvent</code>s</u></a></b></p>
 * <code>CMSEvent</code>s can be generally categorized into three distinct types:
 * <ul>
 * <li>Creation
 * <li>Deletion
 * <li>Modification<p>
 * </ul> The details of a notification are available as follows:
 * <ul>
 * <li>{@link #getChanges()} - Returns an array of the attribute changes associated
 *     with the notification
 * <li>{@link #getNotificationType()} - Returns an integer representing the notification type
 * <li>{@link #getSessionID()} - Returns an identifier to the session originating the notification
 * <li>{@link #getWhen()} - Returns when the notification was created
 * </ul>
 */
public final class CMSEvent extends EventObject {
  /** Constant for notification of a creation. */
  public static final int NOTIFY_CREATE = 0;
  /** Constant for notification of a deletion. */
  public static final int NOTIFY_DELETE = 1;
  /** Constant for notification of a change. */
  public static final int NOTIFY_CHANGE = 2;

  /**
   * Zero-length, so sharing this one array cannot expose changes.
   */
  public static final String[] NO_CHANGES = new String[] {};

  // attribute names that may appear in getChanges()
  public static final String ASSIGNEES = "Who";
  public static final String AUTHORIZED_USERS = "Authz";
  public static final String AUTO_LAUNCH = "LaunchPolicy";
  public static final String AUTO_VERSION = "VersionPolicy";
  public static final String BODY = "body";
  public static final String CACHED = "cache";
  public static final String CATEGORY = "Subtype";
  public static final String CONTENT_ITEM = "ContentItem";
  public static final String CREATED_BY = "CreatedBy";
  public static final String CREATE_TIME = "CreateTime";
  public static final String CURRENT_TASK = "CurrentTask";
  public static final String DATABASE = "DatabaseName";
  /**
   * Differs from Attribute.DESCRIPTION, whose name is "What"; that name appears below as WHAT.
   */
  public static final String DESCRIPTION = "Description";
  public static final String EDIT_TEMPLATE = "EditTemplate";
  public static final String ENTRY_TEMPLATE = "EntryTemplate";
  public static final String EXTENSIONS = "ext";
  public static final String FILE_BITS_CHANGED = "FileBitsChanged";
  public static final String FILES = "Files";
  public static final String FINAL_REVIEW = "FinalReviewPolicy";
  public static final String HISTORY = "History";
  public static final String INTERNAL_USE_ONLY = "AlwaysPrivate";
  public static final String LAST_MODIFIER = "LastModifier";
  public static final String LAST_MOD_TIME = "LastModTime";
  public static final String LAST_VERSION = "CurrentVersion";
  public static final String LAST_VERSION_DATA_MODIFIER = "VersionDataModUser";
  public static final String LAST_VERSION_DATA_MOD_TIME = "VersionDataModTime";
  public static final String LATE = "Late";
  public static final String LOCKED_BY = "LockedBy";
  /**
   * Has no matching Attribute constant.
   */
  public static final String LOCK_DEPTH = "LockDepth";
  public static final String LOCK_TIME = "LockTime";
  public static final String MODIFICATION_COUNT = "ModificationCount";
  public static final String NAME = "Name";
  public static final String NAME_OF_TABLE = "NameOfTable";
  public static final String NOTES = "Notes";
  public static final String OWNERS = "Producers";
  public static final String PATH = "Paths";
  public static final String PREVIEW_TEMPLATE = "PreviewTemplate";
  public static final String PRIMARY_KEY = "PrimaryKeyName";
  public static final String PROGRAM = "InvocationPattern";
  /**
   * The name Attribute.PROJECT takes when the asset is a Project.
   */
  public static final String PARENT_PROJECT = "ParentProject";
  public static final String PROJECT = "Project";
  public static final String RECORD_ID = "RecordID";
  public static final String RECORDS = "Records";
  public static final String RECURRING = "Recurring";
  public static final String RECURRING_TASK = "RecurringTask";
  public static final String SCHEDULE = "Schedule";
  public static final String SCHEDULED_TIME = "ScheduledTime";
  public static final String SERVER = "DatabaseServer";
  public static final String SIZE_IN_BYTES = "SizeInBytes";
  public static final String START_TIME = "StartTime";
  public static final String STATE = "State";
  public static final String SUB_PROJECTS = "Subprojects";
  /**
   * The name Attribute.TABLE_NAME takes for a Template. The generic "NameOfTable" is
   * NAME_OF_TABLE.
   */
  public static final String TABLE_NAME = "tableName";
  public static final String TASKS = "Tasks";
  public static final String TEMPLATES = "Templates";
  public static final String TYPE = "Type";
  public static final String VARIATIONS = "Variations";
  public static final String VERSIONS = "VersionHistory";
  public static final String WHAT = "What";
  public static final String WORKFLOW = "WorkFlow";
  /**
   * The name Attribute.WORKFLOW takes for a Project.
   */
  public static final String WORKFLOWS = "Workflows";

  /**
   * Never null once constructed.
   */
  private String[] changes;

  /**
   * Set when this event object is constructed.
   */
  private long when = System.currentTimeMillis();
  private int sessionID;
  /**
   * Expected to be NOTIFY_CREATE, NOTIFY_DELETE or NOTIFY_CHANGE. Any other value makes
   * isCreate(), isDelete() and isChange() all false.
   */
  private int notificationType;  // create, delete, change ...

  /**
   * A null changes array becomes a zero-length one. A non-null array is stored without copying, so
   * getChanges() returns the caller's own array.
   */
  protected CMSEvent(CMSObject source, int sessionID, int notificationType, String[] changes) {
    super (source);

    this.sessionID = sessionID;
    this.notificationType = notificationType;
    this.changes = changes == null? new String[0] : changes;
  }

  /**
   * Returns the timestamp (in <i>System.currentTimeMillis()</i> format) when
   * this event was created.
   */
  public long getWhen() { return when; }

  /**
   * Returns an identifier (SessionID) to the session originating the notification.
   */
  public int getSessionID() { return sessionID; }

  /**
   * Returns an integer (enumerated type) representing the notification type.
   *
   * @see #NOTIFY_CREATE
   * @see #NOTIFY_DELETE
   * @see #NOTIFY_CHANGE
   */
  public int getNotificationType() { return notificationType; }

  /**
   * Returns <code>true</code> if this notification resulted from a
   * corresponding notification type; otherwise <code>false</code>.
   *
   * @return <code>true</code> if this notification resulted from a
   *    corresponding notification type; otherwise <code>false</code>
   *
   * @see #getNotificationType()
   */
  public boolean isCreate() { return notificationType == NOTIFY_CREATE; }
  public boolean isDelete() { return notificationType == NOTIFY_DELETE; }
  /**
   * Only one of these three tests can be true for a given event.
   */
  public boolean isChange() { return notificationType == NOTIFY_CHANGE; }

  /**
   * Returns an array containing all of the attribute changes associated
   * with this notification.
   */
  public String[] getChanges() { return changes; }
}
