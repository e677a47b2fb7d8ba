/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

/**
 * Attribute names and values shared with the server.
 */
public interface BobStrings {
  String NAME = "Name";
  String TYPE = "Type";
  String WHO = "Who";
  String WHAT = "What";
  String WHEN = "When";
  String INVOCATION = "InvocationPattern";
  String FEATURES = "Features";
  /** In a workflow task's Who: the user who created or last modified the item. */
  String CREATOR_MODIFIER = "CreatorModifier";

  // keys of a project's workflow dictionary
  String DEFAULT = "Default";
  String FILE = "File";
  String RECORD = "Record";
  String TEMPLATE = "Template";

  // template categories
  String COMPONENT = "Component";
  String ENTRY = "Content Entry";
  String INDEX = "Index";
  String ITEM = "Item";
  String LIBRARY = "Library";
  String OTHER = "Other";
  String TRANSACTION = "Transaction";
}
