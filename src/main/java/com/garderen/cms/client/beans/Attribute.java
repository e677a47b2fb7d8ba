/*
 * Wraps the attribute names passed to the delegate's authorization check as a fixed set of
 * constants, one shared constant per meaning across asset kinds. Asset.canSetAttribute calls
 * convert(this) on a constant, and convert swaps in the name a particular asset kind uses where it
 * differs from the shared one, so a single constant such as PROJECT serves every asset class. The
 * public constant names need not match the wrapped strings, for example OWNERS wraps "Producers"
 * and DESCRIPTION wraps "What".
 */
package com.garderen.cms.client.beans;

/**
 * Lookup class for the primary attribute/property identifiers of the
 * client objects. For convenience, attribute values with similar
 * semantics across objects are shared.
 */
public final class Attribute {
  public final static Attribute ASSIGNEES = new Attribute ("Who");
  public final static Attribute AUTHORIZED_USERS = new Attribute ("Authz");

  public final static Attribute AUTO_LAUNCH = new Attribute ("LaunchPolicy");
  public final static Attribute AUTO_VERSION = new Attribute ("VersionPolicy");
  public final static Attribute BODY = new Attribute ("body");
  public final static Attribute CACHED = new Attribute ("cache");
  public final static Attribute CATEGORY = new Attribute ("Subtype");
  public final static Attribute CONTENT_ITEM = new Attribute ("ContentItem");

  public final static Attribute CREATED_BY = new Attribute ("CreatedBy");
  public final static Attribute CREATE_TIME = new Attribute ("CreateTime");
  public final static Attribute CURRENT_TASK = new Attribute ("CurrentTask");

  public final static Attribute DATABASE = new Attribute ("DatabaseName");
  public final static Attribute DESCRIPTION = new Attribute ("What");

  public final static Attribute EDIT_TEMPLATE = new Attribute ("EditTemplate");
  public final static Attribute ENTRY_TEMPLATE = new Attribute ("EntryTemplate");
  public final static Attribute EXTENSIONS = new Attribute ("ext");

  public final static Attribute FILE_BITS_CHANGED = new Attribute ("FileBitsChanged");
  public final static Attribute FILES = new Attribute ("Files");
  public final static Attribute FINAL_REVIEW = new Attribute ("FinalReviewPolicy");

  public final static Attribute HISTORY = new Attribute ("History");
  public final static Attribute INTERNAL_USE_ONLY = new Attribute ("AlwaysPrivate");

  public final static Attribute LAST_MODIFIER = new Attribute ("LastModifier");
  public final static Attribute LAST_MOD_TIME = new Attribute ("LastModTime");
  public final static Attribute LAST_VERSION = new Attribute ("CurrentVersion");
  public final static Attribute LAST_VERSION_DATA_MODIFIER = new Attribute ("VersionDataModUser");
  public final static Attribute LAST_VERSION_DATA_MOD_TIME = new Attribute ("VersionDataModTime");
  public final static Attribute LATE = new Attribute ("Late");
  public final static Attribute LOCKED_BY = new Attribute ("LockedBy");
  public final static Attribute LOCK_TIME = new Attribute ("LockTime");

  public final static Attribute MODIFICATION_COUNT = new Attribute ("ModificationCount");
  public final static Attribute NAME = new Attribute ("Name");
  public final static Attribute NOTES = new Attribute ("Notes");

  public final static Attribute OWNERS = new Attribute ("Producers");
  public final static Attribute PATH = new Attribute ("Paths");
  public final static Attribute PREVIEW_TEMPLATE = new Attribute ("PreviewTemplate");
  public final static Attribute PRIMARY_KEY = new Attribute ("PrimaryKeyName");
  public final static Attribute PROGRAM = new Attribute ("InvocationPattern");
  public final static Attribute PROJECT = new Attribute ("Project");

  public final static Attribute RECORD_ID = new Attribute ("RecordID");
  public final static Attribute RECORDS = new Attribute ("Records");
  public final static Attribute RECURRING = new Attribute ("Recurring");
  public final static Attribute RECURRING_TASK = new Attribute ("RecurringTask");

  public final static Attribute SCHEDULE = new Attribute ("Schedule");
  public final static Attribute SCHEDULED_TIME = new Attribute ("ScheduledTime");
  public final static Attribute SERVER = new Attribute ("DatabaseServer");
  public final static Attribute SIZE_IN_BYTES = new Attribute ("SizeInBytes");

  public final static Attribute START_TIME = new Attribute ("StartTime");
  public final static Attribute STATE = new Attribute ("State");
  public final static Attribute SUB_PROJECTS = new Attribute ("Subprojects");

  public final static Attribute TABLE_NAME = new Attribute ("NameOfTable");
  public final static Attribute TASKS = new Attribute ("Tasks");
  public final static Attribute TEMPLATES = new Attribute ("Templates");
  public final static Attribute TYPE = new Attribute ("Type");

  public final static Attribute VARIATIONS = new Attribute ("Variations");
  public final static Attribute VERSIONS = new Attribute ("VersionHistory");
  public final static Attribute WORKFLOW = new Attribute ("WorkFlow");

  /**
   * Set only by the private constructor, and every constant passes it a literal, so instances
   * exist only as the constants declared above.
   */
  private String attr = null;
  private Attribute(String attr) { this.attr = attr; }

  /**
   * The instance form passes this, so the attribute is never null here, and the given asset
   * decides which override applies.
   */
  String convert(Asset type) { return convert(this, type); }

  // maps an attribute to the name used by the given kind of asset
  static String convert(Attribute attribute, Asset type) {
    // A null attribute yields the empty string, and the null check on attr covers the field's null
    // default so callers never receive null.
    String result = attribute == null? "" : attribute.attr;
    if (result == null) result = "";
    // With no asset kind, or no attribute, no override applies and the shared name is returned as
    // is.
    if (type == null || attribute == null) return result;
    
    // equals is not overridden in this class, so these tests are identity checks against the
    // constants, which the private constructor keeps unique. Example: PROJECT on a Project becomes
    // "ParentProject", while PROJECT on a File stays "Project".
    if (attribute.equals(PROJECT)) {
      if (type instanceof Project) result = "ParentProject";
    } else if (attribute.equals(TABLE_NAME)) {
      // TABLE_NAME stays "NameOfTable" for every asset except a Template, which gets "tableName".
      if (type instanceof Template) result = "tableName";
    } else if (attribute.equals(WORKFLOW)) {
      // WORKFLOW on a Project becomes the plural "Workflows", and on other assets it remains
      // "WorkFlow".
      if (type instanceof Project) result = "Workflows";
    }

    return result;
  }
}
