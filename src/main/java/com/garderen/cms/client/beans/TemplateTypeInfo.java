package com.garderen.cms.client.beans;

import com.garderen.common.client.util.DictAttr;

/**
 * Descriptive data for a registered template type.
 *
 */
public class TemplateTypeInfo {

  //-------------------------------------------------------------
  // instance members
  //-------------------------------------------------------------

  private String name = "";
  private String extension = "";
  /**
   * -1 only holds until the constructor runs; the constructor always assigns a value.
   */
  private int typeId = -1;

  //-------------------------------------------------------------
  // constructors
  //-------------------------------------------------------------

  /**
   * Internal constructor (not to be called by user code) for objects of this
   * type.
   *
   * @param dict      The BOB-style data.
   */
  TemplateTypeInfo(DictAttr dict) {
    // A missing Name or Extension becomes "", so the getters never return null.
    name = dict.getString("Name");
    if (name == null)
      name = "";

    extension = dict.getString("Extension");
    if (extension == null)
      extension = "";

    // TypeId of 0 equates to internal CMS-exposed TemplateType.TCL
    // so give it that value if its not there
    if (dict.containsKey("TypeId")) {
      typeId = dict.getInt("TypeId").getValue();
    } else
      typeId = 0;
  }

  //-------------------------------------------------------------
  // public methods
  //-------------------------------------------------------------

  /**
   * Gets the extension of the template type.
   *
   * @return          The extension of the template type.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * Gets the name of the template type.
   *
   * @return          The name of the template type.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the template type described by this instance.
   *
   * @return         The template type.
   */
  public TemplateType getType() {
    // Only 3 and 2 select JSP and ASP. Any other id, including the default 0 and TCL_VAL 1, gives
    // TCL.
    if (typeId == TemplateType.JSP_VAL)
      return TemplateType.JSP;
    if (typeId == TemplateType.ASP_VAL)
      return TemplateType.ASP;
    return TemplateType.TCL;
  }

}
