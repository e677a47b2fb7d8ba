package com.garderen.cms.client.beans;

/**
 * Abstract data type for the possible values of the <code>category</code> field
 * of the Template object.
 *
 */
public final class TemplateCategory extends EnumObject {
  /**
   * These values are compared in Template.setCategory and by the is* checks, so each must stay
   * distinct.
   */
  public static final int COMPONENT_VAL = 1;
  public static final int CONTENT_ENTRY_VAL = 2;
  public static final int INDEX_VAL = 3;
  public static final int ITEM_VAL = 4;
  public static final int LIBRARY_VAL = 5;
  public static final int TRANSACTION_VAL = 6;
  public static final int OTHER_VAL = 7;

  /**
   * The constructor is private, so these seven are the only instances, and Template.getCategory
   * returns one of them.
   */
  public static final TemplateCategory COMPONENT = new TemplateCategory(
      COMPONENT_VAL);
  public static final TemplateCategory CONTENT_ENTRY = new TemplateCategory(
      CONTENT_ENTRY_VAL);
  public static final TemplateCategory INDEX =
      new TemplateCategory(INDEX_VAL);
  public static final TemplateCategory ITEM =
      new TemplateCategory(ITEM_VAL);
  public static final TemplateCategory LIBRARY = new TemplateCategory(
      LIBRARY_VAL);
  public static final TemplateCategory TRANSACTION = new TemplateCategory(
      TRANSACTION_VAL);
  public static final TemplateCategory OTHER =
      new TemplateCategory(OTHER_VAL);

  /**
   * Checks whether the template is a component.
   *
   * @return          A flag indicating whether the template is a component.
   */
  public boolean isComponent() {
    return _val == COMPONENT_VAL;
  }

  /**
   * Checks whether the template is a content entry.
   *
   * @return          A flag indicating whether the template is a content entry.
   */
  public boolean isContentEntry() {
    return _val == CONTENT_ENTRY_VAL;
  }

  /**
   * Checks whether the template is an index.
   *
   * @return          A flag indicating whether the template is an index.
   */
  public boolean isIndex() {
    return _val == INDEX_VAL;
  }

  /**
   * Checks whether the template is an item.
   *
   * @return          A flag indicating whether the template is an item.
   */
  public boolean isItem() {
    return _val == ITEM_VAL;
  }

  /**
   * Checks whether the template is a library.
   *
   * @return          A flag indicating whether the template is a library.
   */
  public boolean isLibrary() {
    return _val == LIBRARY_VAL;
  }

  /**
   * Checks whether the template is a transaction.
   *
   * @return          A flag indicating whether the template is a transaction.
   */
  public boolean isTransaction() {
    return _val == TRANSACTION_VAL;
  }

  /**
   * Checks whether the template is an other.
   *
   * @return          A flag indicating whether the template is an other.
   */
  public boolean isOther() {
    return _val == OTHER_VAL;
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  private TemplateCategory(int val) {
    // Private, so callers can only use the constants above.
    super(val);
  }

  /**
   * Returns the string value that this type represents.
   *
   * @return          A string value.
   */
  String asString() {
    // Every instance matches one branch because the constructor is private; the empty string is
    // only a fallback.
    String s = "";
    if (isComponent())
            s = "Component";
    else if (isContentEntry())
            s = "Content Entry";
    else if (isIndex())
            s = "Index";
    else if (isItem())
            s = "Item";
    else if (isLibrary())
            s = "Library";
    else if (isOther())
            s = "Other";
    else if (isTransaction())
            s = "Transaction";

    return s;
  }
}
