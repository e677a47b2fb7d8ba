/*
 * Defines four fixed workflow type constants, each passing its int code to EnumObject; the
 * is-methods compare the stored _val with those codes, so two instances with the same code give
 * the same answers.
 */
package com.garderen.cms.client.beans;

/**
 * Type describing the values for {@code UserWorkflow.getType}.
 * @see UserWorkflow
 */
public final class WorkflowType 
extends EnumObject {
  
  public static final int DEFAULT_VAL  = 0;
  public static final int FILE_VAL     = 1;
  public static final int RECORD_VAL    = 2;
  public static final int TEMPLATE_VAL   = 3;
  
  public static final WorkflowType DEFAULT = new WorkflowType(DEFAULT_VAL);
  public static final WorkflowType FILE = new WorkflowType(FILE_VAL);
  public static final WorkflowType RECORD = new WorkflowType(RECORD_VAL);
  public static final WorkflowType TEMPLATE = new WorkflowType(TEMPLATE_VAL); 
  
  public boolean isDefault() { return _val == DEFAULT_VAL; }
  public boolean isFile() { return _val == FILE_VAL; }
  public boolean isRecord() { return _val == RECORD_VAL; }
  public boolean isTemplate() { return _val == TEMPLATE_VAL; }
  
  /**
   * Private, so code outside this class cannot create more instances beyond the four constants.
   */
  private WorkflowType(int val) {
    super(val);
  }
}
