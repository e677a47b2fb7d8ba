/*
 * Wraps a backend group and lists and edits its members by user name. getUsers resolves each
 * stored name through cms.findUserByName; if that reports no connection, it returns an empty array
 * instead of throwing. addUser and removeUser read the name list, return early when nothing would
 * change, and otherwise write the whole list back, turning a BobException into a RequestException.
 * The description hooks read and write the delegate directly, and the management id is built from
 * the group name.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.util.StringList;

public class Group extends Auth {

  /**
   * Package-private; this is the same delegate handed to super.
   */
  com.garderen.common.client.bob.Group bGroup;

  public Group() {
    super();
  }
  
  Group(CMS cms, com.garderen.common.client.bob.Group group) {
    super(cms, group);
    bGroup = group;
  }

  public User[] getUsers()
    throws NullObjectException {
    verifyObject();
    try {
      StringList list = bGroup.getVuidNameList();
      User[] array = new User[list.size()];
      // If a lookup throws NotConnectedException partway through, the partly filled array is
      // discarded and the empty result below is returned.
      for (int i=0; i<list.size(); i++)
    	array[i] = cms.findUserByName(list.stringAt(i));
      return array;
    } catch (NotConnectedException nce) {
      // not connected: fall through to an empty result
    }
    return new User[0];
  }

  public void addUser(User user)
    throws RequestException, NullObjectException {
    verifyObject();
    String name = user.getName();
    StringList list = bGroup.getVuidNameList();
    // Adding a user who is already a member makes no request.
    if (list.contains(name))
      return;
    list.add(name);
    try {
      bGroup.setVuidNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  public void removeUser(User user)
    throws RequestException, NullObjectException {
    verifyObject();
    String name = user.getName();
    StringList list = bGroup.getVuidNameList();
    // Removing a non-member is a no-op.
    if (!list.contains(name))
      return;
    list.remove(name);
    try {
      bGroup.setVuidNameList(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  protected String retrieveDescription()
    throws NullObjectException {
    verifyObject();
    return bGroup.getDescription();
  }
  
  protected void updateDescription(String description)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bGroup.setDescription(description);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
 
  public String getManagementId()
    throws NullObjectException {
    verifyObject();
    // Uses the name of the inherited bObject, so a group named "editors" gives "/group/editors".
    return "/group/" + bObject.getName();
  } 
}
