package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.IBobObject;

/**
 * Base class for all objects supported by a <code>CMS</code> object.
 * Functionality shared amongst all these objects is abstracted into
 * this single client class.
 */
public abstract class CMSObject {
  /**
   * Null marks the NULL_OBJECT. It is set by dispose() or left null by the no-arg constructor.
   */
  protected IBobObject bObject;
  protected CMS cms;

  /**
   * Leaves both the CMS and the delegate null, so the instance starts as the NULL_OBJECT.
   */
  protected CMSObject() { }
  CMSObject(CMS cms, IBobObject bObject) {
    this.cms = cms;
    this.bObject = bObject;
  }

  /**
   * Returns this object's parent <code>CMS</code> factory.
   *
   * @return this object's parent <code>CMS</code> factory
   */
  public CMS getCMS() {
    return cms;
  }

  /**
   * Returns <code>true</code> if the AutoCommit flag is set for this
   * object.
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *  
   * @see #setAutoCommit(boolean)
   * @see #commit()
   * @see #rollback()
   */
  public boolean isAutoCommit() throws NullObjectException {
    verifyObject ();

    return bObject.isAutoCommit();
  }

  /**
   * Sets the AutoCommit flag for this object. See {@link
   * #isAutoCommit()} for more information.
   *
   * @param enabled <code>true</code> to enable AutoCommit mode;
   *    <code>false</code> to disable it
   *
   * @throws RequestException if this transaction fails
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #isAutoCommit()
   */
  public void setAutoCommit(boolean enabled) throws RequestException, NullObjectException {
    verifyObject ();    

    try {
      bObject.setAutoCommit(enabled);
    }
    catch (BobException e) {
      // Keeps the delegate's error code and chains the original exception as the cause.
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Returns this object's management ID.
   *
   * @return this object's management ID
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */ 
  public String getManagementId() throws NullObjectException {
    verifyObject ();
    
    return bObject.getID();
  }

  /**
   * Returns this object's descriptive name.
   *
   * @return this object's descriptive name
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   */
  public String getName() throws NullObjectException {
    verifyObject ();

    return bObject.getName();
  }

  /**
   * Sets this object's descriptive name, which can be retrieved
   * via the <code>getName()</code> method.
   *
   * @param name this object's descriptive name
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. permission denied when
   *    attempting to modify this object in this session)
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   */
  public void setName(String name) throws RequestException, NullObjectException {
    verifyObject ();
    
    try {
      bObject.setName(name);
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Returns <code>true</code> if this object is stale.
   *
   * @return <code>true</code> if this object is stale
   *
   * @throws NullObjectException if and only if this object is
   *      the NULL_OBJECT
   *
   * @see #sync()
   */
  public boolean isStale() throws NullObjectException {
    verifyObject ();

    return bObject.isStale();
  }

  /**
   * Returns <code>true</code> if this object has been deleted.
   *
   * @return <code>true</code> if this object has been deleted
   *
   * @throws NullObjectException if and only if this object is
   *    NULL_OBJECT
   */
  public boolean isDeleted() throws NullObjectException {
    verifyObject ();
    
    return bObject.isDeleted();
  }

  /**
   * Saves modifications to this object.
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. permission denied when
   *    attempting to modify this object in this session)
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #isAutoCommit()
   * @see #rollback()
   */
  public void commit() throws RequestException, NullObjectException {
    verifyObject ();

    try {
      bObject.commit();
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Destroys this object's underlying <code>BobObject</code> and then
   * disposes of this object.
   *
   * @throws RequestException if this transaction fails
   *
   * @throws NullObjectException if and only if this object is
   *    NULL_OBJECT
   *
   * @see #dispose()
   */
  public void destroy() throws RequestException, NullObjectException {
    verifyObject ();

    try {
      // dispose() runs only after destroy() succeeds. If destroy() throws, this object stays live
      // and registered with its CMS.
      bObject.destroy();
      dispose();
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Releases this object from its <code>CMS</code> and turns it into
   * the NULL_OBJECT.
   */
  public void dispose() {
    // dispose() does not call verifyObject(): on the NULL_OBJECT, or an already-disposed object,
    // it does nothing. The object is deregistered before its delegate is cleared.
    synchronized (this) {
      if (bObject != null)
        cms.disposeObject(this);
      bObject = null;
    }
  }

  /**
   * Discards uncommitted modifications to this object.
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #commit()
   */
  public void rollback() throws NullObjectException {
    verifyObject ();
    
    // Not wrapped in a try block, so rollback() declares no RequestException.
    bObject.rollback();
  }

  /**
   * Synchronizes possibly stale state of this object.
   *
   * @throws RequestException if this transaction fails
   *
   * @throws NullObjectException if and only if this object is
   *    the NULL_OBJECT
   *
   * @see #isStale()
   */
  public void sync() throws RequestException, NullObjectException {
    verifyObject ();

    try {
      bObject.sync();
    }
    catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Returns a string representation of this CMS object in the
   * following format:
   * <blockquote>
   * <pre>
   * [&lt;ID&gt;, &lt;Type&gt;, "&lt;Name&gt;"]
   * </pre>
   * </blockquote>
   *
   * @return the string representation of this CMS object
   */
  public String toString() {
    // A NULL_OBJECT prints as "NULL_OBJECT" rather than throwing.
    try {
      String oid = getManagementId();
      String oclass = getClass().getName();
      String oname = getName();

          // strip off the package name
      oclass = oclass.substring(oclass.lastIndexOf(".") + 1);

      // For example, a File with ID "1234" and name "index" prints as [1234, File, "index"].
      return "[" + oid + ", " + oclass + ", \"" + oname + "\"]";
    }
    catch (NullObjectException e) {
      return "NULL_OBJECT";
    }
  }

  /**
   * Returns null once the object is disposed. Asset.setProject() uses this method to reach the
   * other object's raw delegate.
   */
  IBobObject getBobDelegate () {
    return bObject;
  }

  /**
   * This null test is the single place that decides whether an object is the NULL_OBJECT.
   */
  void verifyObject() throws NullObjectException {
    if (bObject == null) throw new NullObjectException();
  }
}
