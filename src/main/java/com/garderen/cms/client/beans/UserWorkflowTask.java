package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.StringList;

/**
 * A user-type Workflow task.
 *
 */
public class UserWorkflowTask extends WorkflowTask {

  //-------------------------------------------------------------
  // class members
  //-------------------------------------------------------------

  private static final String CREATOR_MODIFIER = BobStrings.CREATOR_MODIFIER;

  //-------------------------------------------------------------
  // instance members
  //-------------------------------------------------------------

  private StringList who = new StringList();

  //-------------------------------------------------------------
  // class methods
  //-------------------------------------------------------------

  /**
   * Gets a UserWorkflowTask object from a given <code>DictAttr</code> object.
   *
   * @param da        A <code>DictAttr</code> object.
   * @return         A <code>UserWorkflowTask</code> object.
   */
  static UserWorkflowTask asUserWorkflowTask(DictAttr da) {
    // Returns null for a null dictionary or any TYPE other than "People", so other task kinds are
    // not read as user tasks.
    if (da == null)
      return null;

    String type = da.getString(BobStrings.TYPE);
    if (!type.equals("People"))
      return null;

    String name = da.getString(BobStrings.NAME);
    String description = da.getString(BobStrings.WHAT);

    UserWorkflowTask uwft = new UserWorkflowTask(name, description);
    // A missing WHO list is treated as empty. Entries go through addWho, which drops nulls and
    // duplicates. A creator-modifier entry is kept in who, so isCreatorModifierIncluded reports
    // it.
    ListAttr who = da.getList(BobStrings.WHO);
    if (who == null)
      who = new ListAttr();
    for (int i = 0; i < who.size(); ++i) {
      uwft.addWho(who.stringAt(i));
    }

    return uwft;
  }

  /**
   * Converts this object to a DictAttr instance.
   *
   */
  static DictAttr asDictAttr(UserWorkflowTask task)
  {
    if (task == null)
      return null;

    // getWho leaves out the creator modifier and it is appended last. For example who ["a", MOD,
    // "b"] is written as ["a", "b", MOD].
    String[] who = task.getWho();
    ListAttr whoList = new ListAttr();
    for (int i = 0; i < who.length; ++i)
      whoList.add(who[i]);
    if (task.isCreatorModifierIncluded())
      whoList.add(CREATOR_MODIFIER);

    DictAttr dict = new DictAttr();
    // These keys and the "People" type are the ones asUserWorkflowTask reads back.
    dict.put(BobStrings.TYPE, "People");
    dict.put(BobStrings.NAME, task.getName());
    dict.put(BobStrings.WHAT, task.getDescription());
    dict.put(BobStrings.WHO, whoList);

    return dict;
  }

  //-------------------------------------------------------------
  // constructors
  //-------------------------------------------------------------

  /**
   * Constructs a new instance.
   *
   */
  public UserWorkflowTask() {
    this("", "");
  }

  /**
   * Constructor.
   *
   * @param name      A name.
   * @param description The description.
   */
  private UserWorkflowTask(String name, String description) {
    super(name, description);
  }

  /**
   * Constructs a new user task.
   *
   * @param name      A name.
   * @param description A description.
   * @param auth      A user on which to perform the task.
   * @throws NullObjectException
   */
  public UserWorkflowTask(String name, String description, Auth auth)
   throws  NullObjectException
  {
    this(name, description);
    addWho(auth);
  }

  /**
   * Constructs a new user task.
   *
   * @param name      A name.
   * @param description A description.
   * @param auths     An array of users.
   * @throws NullObjectException
   */
  public UserWorkflowTask(String name, String description, Auth auths[])
    throws NullObjectException
  {
    this(name, description);
    if (auths != null) {
      for (int i = 0; i < auths.length; ++i)
        addWho(auths[i]);
    }
  }

  //-------------------------------------------------------------
  // public methods
  //-------------------------------------------------------------

  /**
   * The list of users.
   *
   * @return         The list of users.
   */
  public String[] getWho()
  {
    if (!isCreatorModifierIncluded())
      return who.toArray();

    // Filters a copy, so the stored list keeps the modifier entry.
    StringList modified = new StringList(who);
    modified.remove(CREATOR_MODIFIER);
    return modified.toArray();
  }

  /**
   * Adds a user.
   *
   * @param auth      A user.
   * @throws NullObjectException
   */
  public void addWho(Auth auth) throws NullObjectException
  {
    if (auth == null)
      return;
    addWho(auth.getName());
  }

  // adds a string
  private void addWho(String assignee)
  {
    if (assignee == null)
      return;

    // Names stay unique; adding one that is already present does nothing.
    if (!who.contains(assignee))
     who.add(assignee);
  }

  /**
   * Removes a user.
   *
   * @param auth      A user.
   * @throws NullObjectException
   */
  public void removeWho(Auth auth) throws NullObjectException
  {
    if (auth == null)
      return;
    removeWho(auth.getName());
  }

  /**
   * Removes a user
   * @param name The user.
   */
  public void removeWho(String name) {
    if (name == null)
      return;

    if (who.contains(name))
      who.remove(name);
  }

  /**
   * Clears the list of users.
   *
   */
  public void clearWho()
  {
    // A new list also drops the creator modifier, so isCreatorModifierIncluded becomes false.
    who = new StringList();
  }

  /**
   * Checks whether the creator modifier is included.
   *
   * @return          A flag indicating whether the creator modifier is included.
   */
  public boolean isCreatorModifierIncluded()
  {
    return who.contains(CREATOR_MODIFIER);
  }

  /**
   * Tells whether to include the creator modifier.
   *
   * @param include   A flag indicating whether to include the creator modifier.
   */
  public void setCreatorModifierIncluded(boolean include)
  {
    // The modifier is held as an ordinary entry in who, so this follows the same no-duplicate
    // rule.
    if (include)
      addWho(CREATOR_MODIFIER);
    else
      removeWho(CREATOR_MODIFIER);
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  /**
   * Queries whether a user task is valid.
   *
   * @return          True if the task has a non-empty name and at least one user.
   */
  boolean isValid()
  {
    // Trimmed before the check, so a name of only spaces is invalid.
    String name = getName().trim();
    if (name.length() == 0)
      return false;

    // The creator modifier counts as an entry, so a task whose only entry is the modifier passes.
    if (who.size() == 0)
      return false;

    return true;
  }

  /**
   * Gets the reason why a user task is invalid.
   *
   * @return          The message, or an empty string if the task is valid.
   */
  String getInvalidMessage() {
    if (isValid())
      return "";
    return "UserWorkflowTasks must have a non-empty 'name' and at least one 'auth'.";
  }

}
