package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.util.StringList;

/**
  * The <code>Role</code> bean allows access to
  * the Role objects in the CMS server. 
  */
public class Role extends CMSObject {
  /**
   * The same object passed to the superclass, held under the role type for the role-specific
   * calls.
   */
  com.garderen.common.client.bob.Role bRole;

  /**
    * empty constructor 
    */
  public Role() { }

  Role(CMS cms, com.garderen.common.client.bob.Role bRole) {
    super(cms,bRole);
    this.bRole = bRole;
  }

  /**
    * public API that gets the description string for this role
    * @return the description string for this role
    * @exception NullObjectException this object is null
    */
  public String getDescription()
                throws NullObjectException {
    verifyObject();
    return bRole.getDescription();
  }

  /**
    * public API that sets the description string for this role
    * @param description the description string for this role
    * @exception RequestException 
    * @exception NullObjectException this object is null
    */
  public void setDescription(String description)
                throws RequestException, NullObjectException {
    verifyObject();
    try {
      bRole.setDescription(description);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
    * public API that returns an array of User beans that
    * are currently assigned this role.
    * @return an array of User beans that are assigned the current role
    *   (empty if not connected)
    * @exception RequestException 
    * @exception NullObjectException this object is null
    */
  public User[] getUsers() 
                throws RequestException, NullObjectException {
    verifyObject();
    try {
      // Each name in the list costs one findUserByName call. Array order follows the order of the
      // server's name list.
      StringList list = bRole.getVuidNameList();
      User [] array = new User[list.size()];
      for (int i = 0; i < list.size(); i++) {
        array[i] = cms.findUserByName(list.stringAt(i));
      }
      return array;
    } catch (NotConnectedException e) {
      return new User[0];
    }
  }

  /**
    * public API that returns the management API id string for this role,
    * in the form "/role/" followed by the role name.
    * @return the management API id string for this role
    * @exception NullObjectException this object is null
    */
  public String getManagementId() throws NullObjectException {
    verifyObject();
    // Built from the superclass's bObject name, not from bRole. A role named "editor" gives
    // "/role/editor".
    return "/role/" + bObject.getName();
  }
}
