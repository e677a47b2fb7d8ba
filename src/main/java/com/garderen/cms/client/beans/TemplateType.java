package com.garderen.cms.client.beans;

/**
 * Abstract data type for the possible values of the <code>templateType</code>
 * field of the Template object.
 *
 */
public final class TemplateType extends EnumObject {
  /**
   * Template.setTemplateType and TemplateTypeInfo.getType compare against these values. A TypeId
   * of 0 matches none of them and is read as TCL.
   */
  public static final int TCL_VAL = 1;
  public static final int ASP_VAL = 2;
  public static final int JSP_VAL = 3;

  public static final TemplateType TCL = new TemplateType(TCL_VAL);
  public static final TemplateType ASP = new TemplateType(ASP_VAL);
  public static final TemplateType JSP = new TemplateType(JSP_VAL);

  /**
   * Queries whether the template is an ASP template.
   *
   * @return          Whether the template is an ASP template.
   */
  public boolean isASP() {
    return _val == ASP_VAL;
  }

  /**
   * Queries whether the template is a JSP template.
   *
   * @return          Whether the template is a JSP template.
   */
  public boolean isJSP() {
    return _val == JSP_VAL;
  }

  /**
   * Queries whether the template is a TCL template.
   *
   * @return          Whether the template is a TCL template.
   */
  public boolean isTCL() {
    return _val == TCL_VAL;
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  private TemplateType(int val) {
    // Private, so TCL, ASP and JSP are the only instances.
    super(val);
  }

}
