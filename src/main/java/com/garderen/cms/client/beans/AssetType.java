/*
 * Defines six fixed asset kinds, each a singleton built by the private constructor with an int
 * code from 1 to 6. Callers compare these instances or call the is-methods instead of creating new
 * ones. Each predicate tests the inherited _val field against one code, and asString chains those
 * predicates to produce a type name.
 */
package com.garderen.cms.client.beans;

/**
 * Enumerated type for the primary client objects.
 */
public final class AssetType extends EnumObject {
  public static final int CONTENT_ITEM_VAL = 1;
  public static final int FILE_VAL = 2;
  public static final int RECORD_VAL = 3;
  public static final int PROJECT_VAL = 4;
  public static final int TEMPLATE_VAL = 5;
  public static final int TASK_VAL = 6;

  public static final AssetType CONTENT_ITEM = new AssetType(CONTENT_ITEM_VAL);
  public static final AssetType FILE = new AssetType(FILE_VAL);
  public static final AssetType RECORD = new AssetType(RECORD_VAL);
  public static final AssetType PROJECT = new AssetType(PROJECT_VAL);
  public static final AssetType TEMPLATE = new AssetType(TEMPLATE_VAL);
  public static final AssetType TASK = new AssetType(TASK_VAL);

  public boolean isContentItem() { return _val == CONTENT_ITEM_VAL; }
  public boolean isFile() { return _val == FILE_VAL; }
  public boolean isRecord() { return _val == RECORD_VAL; }
  public boolean isProject() { return _val == PROJECT_VAL; }
  public boolean isTemplate() { return _val == TEMPLATE_VAL; }
  public boolean isTask() { return _val == TASK_VAL; }

  /**
   * Private, so the six constants are the only instances.
   */
  private AssetType(int val) { super (val); }

  /**
   * Return this object's <code>String</code> representation.
   *
   * @return this object's <code>String</code> representation
   */
  String asString() {
    String type;

    // Checks run in code order, and a _val outside 1 to 6 falls through to the empty string, e.g.
    // a value of 7 yields "".
    if (isContentItem()) type = "ContentItem";
    else if (isFile()) type = "File";
    else if (isRecord()) type = "Record";
    else if (isProject()) type = "Project";
    else if (isTemplate()) type = "Template";
    else if (isTask()) type = "Task";
    else type = "";

    return type;
  }
}
