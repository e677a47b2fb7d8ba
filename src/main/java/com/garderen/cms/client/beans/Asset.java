package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.BobObject;
import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.IntAttr;
import com.garderen.common.client.util.VDate;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for the primary client objects (e.g. <code>File</code>,
 * <code>Record</code>, etc.). Functionality shared amongst all of these
 * asset objects is abstracted into this single client class.
 */
public abstract class Asset extends CMSObject {
  /**
   * Holds the same delegate as the base-class field, typed as BobObject. dispose() clears only the
   * base field, so every method must call verifyObject() before it touches this one.
   */
  private BobObject bObject;  // same delegate as the base class, typed as BobObject

  /**
   * Leaves both delegates null, so an instance built this way is the NULL_OBJECT and every checked
   * method throws NullObjectException.
   */
  protected Asset() { }
  /**
   * Both fields must get the same delegate. verifyObject() tests the base field, while the methods
   * below call through this one.
   */
  Asset(CMS cms, BobObject bObject) {
    super(cms, bObject);
    this.bObject = bObject;
  }

  /**
   * Returns <code>true</code> if this object can be deleted by
   * the current user.
   *
   * @return <code>true</code> if this object can be deleted by the
   *    current user; <code>false</code> otherwise
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #destroy()
   */
  public boolean canDelete() throws NullObjectException {
    // Every public method starts with this check, so a disposed object fails with
    // NullObjectException before any request reaches the delegate.
    verifyObject ();

    return bObject.authToDelete();
  }

  /**
   * Returns <code>true</code> if this object can be deleted by
   * the given user.
   *
   * @return <code>true</code> if this object can be deleted by the
   *    given user; <code>false</code> otherwise
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *    
   * @see #destroy()
   */
  public boolean canDelete(User user) throws NullObjectException {
    verifyObject ();
    
    // A null user is passed on as a null name. What null means is decided by the delegate.
    String key = user == null? null : user.getName();
    return bObject.authToDelete(key);
  }

  /**
   * Returns <code>true</code> if the given attribute of this object
   * can be set by the current user.
   *
   * @param attribute the attribute to be modified, or <code>null
   *    </code> which implies a check for whether or not any
   *    attributes of this object can be modified
   *
   * @return <code>true</code> if this object can be modified by the
   *    current user; <code>false</code> otherwise
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #commit()
   * @see Attribute
   */
  public boolean canSetAttribute(Attribute attribute) throws NullObjectException {
    verifyObject ();
    
    // Converts the attribute to the name this kind of asset uses; for example, PROJECT becomes
    // "ParentProject" when this is a Project. A null attribute stays null here, whereas convert()
    // would turn it into "".
    String attr = attribute == null? null : attribute.convert(this);
    return bObject.authToSetAttr(attr);
  }

  /**
   * Returns <code>true</code> if the given attribute of this object
   * can be set by the given user.
   *
   * @param attribute the attribute to be modified, or <code>null
   *    </code> which implies a check for whether or not any
   *    attributes of this object can be modified
   *
   * @return <code>true</code> if this object can be modified by the
   *    given user; <code>false</code> otherwise
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #commit()
   * @see Attribute
   */
  public boolean canSetAttribute(User user, Attribute attribute) throws NullObjectException {
    verifyObject ();
    
    String who = user == null? null : user.getName();
    String attr = attribute == null? null : attribute.convert(this);
    return bObject.authToSetAttr(who, attr);
  }

  /**
   * Returns the user id of the user who created this object.
   *
   * @return the user id of the user who created this object
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */ 
  public String getCreatedBy() throws NullObjectException {
    verifyObject ();
    
    return bObject.getCreatedBy();
  }

  /**
   * Returns the time when this object was created.
   *
   * @return the time when this object was created, or <code>null</code>
   *    if not available
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  public Date getCreateTime() throws NullObjectException {
    verifyObject ();
    
    // A missing creation date is returned as null, not as an epoch Date.
    VDate vd = bObject.getCreationDate();
    return vd == null? null : vd.toDate();
  }

  /**
   * Returns the user id of the user who last modified this object.
   *
   * @return the user id of the user who last modified this object
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */ 
  public String getLastModifier() throws NullObjectException {
    verifyObject ();
    
    return bObject.getLastModifiedBy();
  }

  /**
   * Returns the time when this object was last modified.
   *
   * @return the time when this object was last modified, or
   *    <code>null</code> if not available
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */ 
  public Date getLastModTime() throws NullObjectException {
    verifyObject ();
    
    VDate vd = bObject.getLastModifiedDate();
    return vd == null? null : vd.toDate();
  }

  /**
   * Returns the user id of the user having a lock on this object,
   * or the empty <code>String</code> if none is known.
   *
   * @return the user id of the user having a lock on this object,
   *    or the empty <code>String</code> if none is known
   *
   * @throws NullObjectException if and only if this object is the
   *   NULL_OBJECT
   */ 
  public String getLockedBy() throws NullObjectException {
    verifyObject ();
    
    // A null lock owner is reported as "", so callers never get null from this method.
    String who = bObject.getLockedBy();
    return who == null? "" : who;
  }

  /**
   * Returns the number of nested locks in effect for this object.
   *
   * @return the number of nested locks currently placed on this
   *    object
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #getModificationCount()
   */
  public int getLockDepth() throws NullObjectException {
    verifyObject ();
    
    return bObject.getLockDepth().getValue();
  }

  /**
   * Returns <code>true</code> if this object is persistently locked.
   *
   * @return <code>true</code> if this object is persistently locked,
   *    or <code>false</code> if not
   *
   * @throws NullObjectException if and only if this object is the
   *   NULL_OBJECT
   *
   * @see #lockPersistent()
   */
  public boolean isLockPersistent() throws NullObjectException {
    verifyObject ();
    
    return bObject.getLockPersistent();
  }

  /**
   * Returns the SessionID of the session that acquired the persistent
   * lock on this object, or 0 if none is known.
   *
   * @return the SessionID of the session that acquired the persistent
   *    lock on this object, or 0 if none is known
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #lockPersistent()
   */
  public int getLockSession() throws NullObjectException {
    verifyObject ();

    // A missing lock session is reported as 0, the documented "none known" value.
    IntAttr val = bObject.getLockSession();
    return val != null? val.getValue() : 0;
  }

  /**
   * Returns the time when this object was locked.
   *
   * @return the time when this object was locked, or <code>null</code>
   *    if not available
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   */
  public Date getLockTime() throws NullObjectException {
    verifyObject ();
    
    VDate vd = bObject.getLockDate();
    return vd == null? null : vd.toDate();
  }

  /**
   * Returns the modification count of this object.
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #getLockDepth()
   */
  public int getModificationCount() throws NullObjectException {
    verifyObject ();
    
    return bObject.modCount(true);
  }

  /**
   * Returns an array containing this object's notes.
   *
   * @return an array containing this object's notes
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  public Note[] getNotes() throws NullObjectException {
    verifyObject ();
    
    Vector v = new Vector();
    // Each element is a DictAttr holding the author, text and date of one note. A note without a
    // date gets a null Date.
    Enumeration e = bObject.notes();
    while (e.hasMoreElements()) {
      DictAttr info = (DictAttr) e.nextElement();
      String who = info.getString(BobStrings.WHO);
      String note = info.getString(BobStrings.WHAT);
      VDate when = info.getDate(BobStrings.WHEN);
      Date date = when == null? null : when.toDate();
      v.add(new Note(who, note, date));
    }

    // Copies the notes into a typed array. With no notes the result is a zero-length array, never
    // null.
    Note[] inotes = new Note[v.size()];
    for (int i = 0; i < v.size(); ++i)
      inotes[i] = (Note) v.elementAt(i);

    return inotes;
  }

  /**
   * Returns the <code>Project</code> that contains this object.
   *
   * @return the <code>Project</code> that contains this object
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  public Project getProject() throws NullObjectException {
    verifyObject ();
    
    BobObject bProject = bObject.getProject();
    // The cast relies on the CMS factory building a Project wrapper for the delegate's project
    // object.
    return (Project) cms.createObject(bProject);
  }

  /**
   * Appends a note to this object. A <code>null</code> note is
   * ignored.
   *
   * @throws RequestException if the request fails
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  public void addNote(String note) throws RequestException, NullObjectException {
    verifyObject ();
    
    // A null note is ignored only after the NULL_OBJECT check, so a disposed object still throws
    // even when the note is null.
    if (note == null) return;
    
    try {
      bObject.addNote(note);
    }
    catch (BobException e) {
      // Keeps the delegate's error code and chains the original exception as the cause.
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the <code>Project</code> that contains this object.
   *
   * @param project the <code>Project</code> to be associated with
   *    this object
   *
   * @throws RequestException if the request fails
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */ 
  public void setProject(Project project) throws RequestException, NullObjectException {
    verifyObject ();
    
    try {
       // The given Project's delegate must be the bob Project type. A null project fails here with
       // NullPointerException before any request is made.
       com.garderen.common.client.bob.Project bProject = (com.garderen.common.client.bob.Project)project.getBobDelegate();
       bObject.setProject(bProject);
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Locks this object.
   *
   * @param forceLock <code>true</code> to force the lock
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. locked by a different user)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #unlock()
   */
  public void lock(boolean forceLock) throws RequestException, NullObjectException {
    verifyObject ();

    try {
      // forceLock selects the delegate's forceLock() instead of lock().
      if (forceLock)
        bObject.forceLock();
      else
        bObject.lock();
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Places a persistent lock on this object.
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. locked by a different user)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #unlockPersistent()
   */ 
  public void lockPersistent() throws RequestException, NullObjectException {
    verifyObject ();

    try {
      // The persistent lock is a flag on the delegate, set apart from lock()/unlock().
      bObject.setLockPersistent(true);
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Unlocks this object.
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. <code>Asset</code> not locked)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #lock(boolean)
   */
  public void unlock() throws RequestException, NullObjectException {
    verifyObject ();
    
    try {
      bObject.unlock();
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Removes the persistent lock from this object.
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. <code>Asset</code> not locked)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #lockPersistent()
   */
  public void unlockPersistent() throws RequestException, NullObjectException {
    verifyObject ();

    try {
      bObject.setLockPersistent(false);
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
}
