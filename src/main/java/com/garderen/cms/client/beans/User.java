package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.Vuid;
import com.garderen.common.client.util.StringList;

/**
 * Interface representing a Vignette Content Management Server User.
 *
 */
public class User extends Auth {
  /**
   * The same object passed to super, kept as a Vuid for the user-specific calls.
   */
  Vuid vuid;

  /**
   *  Constructor.
   *
   */
  public User() {
  }

  User(CMS cms, Vuid vuid) {
    super(cms, vuid);
    this.vuid = vuid;
  }

  /**
   * Gets the e-mail for this user.
   *
   * @return          The e-mail for this user.
   * @exception NullObjectException
   */
  public String getEmail() throws NullObjectException {
    verifyObject();
    return vuid.getEmail();
  }

  /**
   * Sets the e-mail for this user.
   *
   * @param email     The e-mail for this user.
   * @exception RequestException
   * @exception NullObjectException
   */
  public void setEmail(String email) throws RequestException, NullObjectException {
    verifyObject();
    try {
      vuid.setEmail(email);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the password for this user.
   *
   * @param newPassword The new password for this user.
   * @exception RequestException
   * @exception NullObjectException
   */
  public void setPassword(String newPassword) throws RequestException, NullObjectException {
    verifyObject();
    try {
      vuid.setPassword(newPassword);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the password for this user.
   *
   * @param newPassword The new password for this user.
   * @param currentPassword The existing password for this user.
   * @exception RequestException
   * @exception NullObjectException
   */
  public void setPassword(String newPassword, String currentPassword)
      throws RequestException, NullObjectException
  {
    verifyObject();
    try {
      vuid.setPassword(newPassword, currentPassword);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Returns an array of groups managed by a given user.
   *
   * @return          The array of groups managed by a given user.
   * @exception NullObjectException
   */
  public Group[] getGroups() throws NullObjectException {
    verifyObject();
    try {
      // Each group name is resolved through cms. If that raises NotConnectedException, the whole
      // result is an empty array and partial lookups are discarded.
      StringList list = vuid.getGroupNameList();
      Group[] array = new Group[list.size()];
      for (int i = 0; i < list.size(); ++i) {
        array[i] = cms.findGroupByName(list.stringAt(i));
      }
      return array;
    } catch (NotConnectedException e) {
      return new Group[0];
    }
  }

  /**
   * Adds a group to a user management capability set.
   *
   * @param group     The group managed by a given user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void addGroup(Group group) throws RequestException, NullObjectException {
    verifyObject();
    String name = group.getName();
    // Groups are matched by name; the list is changed and then stored with setGroupNameList.
    StringList list = vuid.getGroupNameList();

    // are they already members?
    if (list.contains(name))
      return;

    // append and update
    list.add(name);
    try {
      vuid.setGroupNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Removes a group from the user management capability set.
   *
   * @param group     The group managed by a given user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void removeGroup(Group group) throws RequestException, NullObjectException {
    verifyObject();
    String name = group.getName();
    StringList list = vuid.getGroupNameList();

    // Nothing is written when the name is not in the list.
    if (!list.contains(name))
      return;

    list.remove(name);
    try {
      vuid.setGroupNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }

  }

  /**
   * Returns an array of Roles of the roles managed by a given user.
   *
   * @return          The array of roles managed by a given user.
   * @exception NullObjectException
   */
  public Role[] getRoles() throws NullObjectException {
    verifyObject();
    try {
      // Same rule as getGroups: NotConnectedException gives an empty array.
      StringList list = vuid.getRoleNameList();
      Role[] array = new Role[list.size()];
      for (int i = 0; i < list.size(); ++i) {
        array[i] = cms.findRoleByName(list.stringAt(i));
      }
      return array;
    } catch (NotConnectedException e) {
      return new Role[0];
    }
  }

  /**
   * Adds a role to the list of roles managed by a given user.
   *
   * @param role      A role managed by a given user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void addRole(Role role) throws RequestException, NullObjectException {
    verifyObject();
    String name = role.getName();
    // A role name already present is not added again, and nothing is written.
    StringList list = vuid.getRoleNameList();

    // are they already members?
    if (list.contains(name))
      return;

    // append and update
    list.add(name);
    try {
      vuid.setRoleNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }

  }

  /**
   * Removes a role from the set of roles managed by a given user.
   *
   * @param role      A role managed by a given user.
   * @exception NullObjectException
   * @exception RequestException
   */
  public void removeRole(Role role) throws RequestException, NullObjectException {
    verifyObject();
    String name = role.getName();
    // Nothing is written when the role name is absent.
    StringList list = vuid.getRoleNameList();

    // are they members?
    if (!list.contains(name))
      return;

    // remove and update
    list.remove(name);
    try {
      vuid.setRoleNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  /**
   * Gets the user's real name.
   *
   * @exception NullObjectException
   * @return         The user's real name.
   */
  protected String retrieveDescription() throws NullObjectException {
    verifyObject();
    // For a user, the description is the real name; updateDescription writes the same field.
    return vuid.getRealName();
  }

  /**
   * Updates the description on the server.
   *
   * @exception NullObjectException
   * @exception RequestException
   * @param description The user's real name.
   */
  protected void updateDescription(String description) throws RequestException, NullObjectException {
    verifyObject();
    try {
      vuid.setRealName(description);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Returns an address for the user.
   *
   */
  public String getManagementId() throws NullObjectException
  {
    verifyObject();
    // Built from the object's name, for example "editor" gives "/user/editor".
    return "/user/" + bObject.getName();
  }

}
