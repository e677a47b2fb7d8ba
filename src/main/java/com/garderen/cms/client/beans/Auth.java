package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.IBobObject;

/**
 * Base class for the authorization objects. Functionality shared
 * amongst these objects is abstracted into this single client class.
 */
public abstract class Auth extends CMSObject {
  protected Auth() {}
  /**
   * Takes the general IBobObject delegate, unlike Asset, which requires a BobObject.
   */
  Auth(CMS cms, IBobObject bObject) { super(cms, bObject); }

  /**
   * Returns this object's description.
   *
   * @return this object's description
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  public String getDescription() throws NullObjectException {
    // The NULL_OBJECT check runs before the hook, so overrides of retrieveDescription() need not
    // repeat it.
    verifyObject ();

    return retrieveDescription();
  }

  /**
   * Helper method that can be overridden to supply the description
   * returned by <code>getDescription()</code>. Default implementation
   * returns the empty <code>String</code>.
   *
   * @return Default implementation returns the empty <code>String</code>
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   */
  protected String retrieveDescription() throws NullObjectException {
    // Subclasses without their own description return "".
    return "";
  }

  /**
   * Sets this object's description, which can be retrieved via the
   * <code>getDescription()</code> method.
   *
   * @param description this object's description
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. permission denied)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #getDescription()
   */
  public void setDescription(String description) throws RequestException, NullObjectException {
    verifyObject ();

    // The default updateDescription() does nothing, so without an override this call succeeds
    // without changing anything.
    updateDescription(description);
  }

  /**
   * Helper method that can be overridden to modify this object's
   * description. Default implementation does nothing.
   *
   * @param description this object's description
   *
   * @throws RequestException if this transaction fails due to
   *    antecedent exceptions (e.g. permission denied)
   *
   * @throws NullObjectException if and only if this object is the
   *    NULL_OBJECT
   *
   * @see #setDescription(String)
   */
  protected void updateDescription(String description) throws RequestException, NullObjectException {}
}
