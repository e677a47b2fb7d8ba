/*
 * Base for the enumeration classes: holds an int code and a string, read through getValue and
 * getString. The one-argument constructor sets the string to empty.
 */
package com.garderen.cms.client.beans;

public abstract class EnumObject {
  
  protected int _val;
  protected String _str;

  protected EnumObject(int v) {
    _val = v;
    _str = "";
  }

  protected EnumObject(int v, String s) {
    _val = v;
    _str = s;
  }

  public int getValue() {
    return _val;
  }
  
  protected String getString() {
    return _str;
  }
}
