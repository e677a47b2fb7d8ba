package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * The interface representing a Vignette Content Management Server Template
 * object.
 *
 */
public class Template extends ContentItem {
  /**
   * The same object passed to super, kept with its template type so template-specific calls need
   * no cast.
   */
  com.garderen.common.client.bob.Template bTemplate;

  /**
   *  Constructor.
   *
   */
  public Template() {
  }

  Template(CMS cms, com.garderen.common.client.bob.Template bTemplate) {
    super(cms, bTemplate);
    this.bTemplate = bTemplate;
  }

  /**
   * Gets the template body.
   *
   * @return          The template body.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getBody() throws NullObjectException {
    // Every public method calls verifyObject first, so an instance built with the no-argument
    // constructor raises NullObjectException instead of using the unset bTemplate.
    verifyObject();
    return bTemplate.getBody();
  }

  /**
   * Gets the template body associated with the specified version.
   *
   * @param versionNumber The version of the item. (This is usually the working
   *  version number.)
   *
   * @return          The template body associated with the specified version.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getBody(int versionNumber) throws NullObjectException {
    verifyObject();
    // Unlike getBody(), a version with no body comes back as an empty string, never null.
    String body = bTemplate.getBody(versionNumber);
    if (body == null)
      body = "";
    return body;
  }

  /**
   * Gets the template body associated with the specified version.
   *
   * @param versionName The version name (Approved or Working)
   *
   * @return          The template body associated with the specified version name.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getBody(String versionName) throws NullObjectException {
    verifyObject();
    String body = bTemplate.getBody(versionName);
    if (body == null)
      body = "";
    return body;
  }

  /**
   * Queries whether this Template instance is cached.
   *
   * @return          True if the template is cached, otherwise false.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public boolean isCached() throws NullObjectException {
    verifyObject();
    return bTemplate.cachePages();
  }

  /**
   * Gets the category of the template.
   *
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   * @return          The category of the template.
   */
  public TemplateCategory getCategory()
      throws RequestException, NullObjectException {
    verifyObject();
    // The first flag that is set decides, checked in this order, so OTHER wins over any other flag
    // that is also set.
    if (bTemplate.isOther())
      return TemplateCategory.OTHER;
    if (bTemplate.isTransaction())
      return TemplateCategory.TRANSACTION;
    if (bTemplate.isLibrary())
      return TemplateCategory.LIBRARY;
    if (bTemplate.isItem())
      return TemplateCategory.ITEM;
    if (bTemplate.isIndex())
      return TemplateCategory.INDEX;
    if (bTemplate.isEntry())
      return TemplateCategory.CONTENT_ENTRY;
    if (bTemplate.isComponent())
      return TemplateCategory.COMPONENT;
    // No flag set is an error, with the same code setCategory uses for an unmapped value.
    throw new RequestException(666, "Unknown template category");
  }

  /**
   * Gets the extension of this template instance.
   *
   * @return          The extension of this template instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getExtension() throws NullObjectException {
    verifyObject();
    return bTemplate.getExtension();
  }

  /**
   * Gets the paths referenced by this template instance.
   *
   * @return          The paths referenced by this template instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String[] getPaths() throws NullObjectException {
    verifyObject();
    // All paths are stored as one delimited string; getPaths splits it on commas and spaces. For
    // example "a/b, c/d" gives {"a/b", "c/d"}, and a null string gives an empty array.
    String paths = bTemplate.getPath();
    if (paths == null)
      return new String[0];

    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(paths, ", ");
    while (st.hasMoreTokens())
      v.add(st.nextToken());

    String[] sa = new String[v.size()];
    for (int i = 0; i < v.size(); ++i)
      sa[i] = (String) v.elementAt(i);
    return sa;
  }

  /**
   * Gets the table name of this template instance.
   *
   * @return          The table associated with this template instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getTable() throws NullObjectException {
    verifyObject();
    return bTemplate.getTableName();
  }

  /**
   * Gets the template id for this template instance.
   *
   * @return          The template id for this template instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public String getTemplateId() throws NullObjectException {
    verifyObject();
    return bTemplate.getTemplateId();
  }

  /**
   * Gets the type of this template instance.
   *
   * @return          The type of this template instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public TemplateType getTemplateType() throws NullObjectException {
    verifyObject();
    // The first matching flag wins; when none is set the type falls back to TCL, the same default
    // setTemplateType stores.
    if (bTemplate.isTCL())
      return TemplateType.TCL;
    if (bTemplate.isASP())
      return TemplateType.ASP;
    if (bTemplate.isJSP())
      return TemplateType.JSP;
    return TemplateType.TCL;
  }

  /**
   * Returns an array of Variation objects associated with this Template
   * instance.
   *
   * @return          The array of Variation objects associated with this Template
   *  instance.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   */
  public Variation[] getVariations() throws NullObjectException {
    verifyObject();
    ListAttr list = bTemplate.getVariations();
    return Variation.asVariationArray(list);
  }

  /**
   * Adds a path to this template instance.
   *
   * @param path      A path to add.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void addPath(String path) throws RequestException, NullObjectException {
    verifyObject();
    // A null or empty path is ignored without touching the stored string.
    if (path == null || path.length() == 0)
      return;

    String paths = bTemplate.getPath();
    if (paths == null)
      paths = "";

    // New paths are joined with a bare comma, for example "a" plus "b" gives "a,b". getPaths
    // accepts this because it also splits on commas.
    if (paths.length() > 0)
      paths = paths + "," + path;
    else
      paths = path;

    try {
      bTemplate.setPath(paths);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Adds an  variation to this Template instance. If this is a new variation
   * one is appended to the list.
   *
   * @param variation A Variation object.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   * @exception IllegalArgumentException  Variation is not valid.
   */
  public void addVariation(Variation variation)
    throws RequestException, NullObjectException, IllegalArgumentException {
    verifyObject();
    // This returns before isValid is called, so a variation that converts to null is ignored
    // rather than validated.
    DictAttr newOne = Variation.asDictAttr(variation);
    if (newOne == null)
      return;

    if (!variation.isValid())
      throw new IllegalArgumentException(variation.getInvalidMessage());

    // check for an existing Variation with the same name
    String name = variation.getName();
    ListAttr roList = bTemplate.getVariations();
    // Changes go to a deep copy, which is then stored with setVariations; roList itself is not
    // changed here.
    ListAttr list = (ListAttr) roList.deepCopy();
    int whichOne = indexOfVariation(name, list);

    // A name that already exists is handed to replaceVariation, which reads and validates again.
    // The copy made here is then dropped.
    if (whichOne != -1) {
      // replace it
      replaceVariation(variation);
    } else {
      // append it
      list.add(newOne);
      try {
        bTemplate.setVariations(list);
      } catch (BobException e) {
        throw new RequestException(e.getCode(), e);
      }
    }
  }

  /**
   * Removes a path from this template instance.
   *
   * @param path      A path to remove.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void removePath(String path) throws RequestException, NullObjectException {
    verifyObject();
    if (path == null || path.length() == 0)
      return;

    // Working from getPaths accepts both separators. Every entry equal to path is dropped, not
    // just the first. For example "a,b,a" minus "a" leaves "b".
    String paths[] = getPaths();
    if (paths == null)
      return;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < paths.length; ++i) {
      if (!path.equals(paths[i]))
        sb.append(paths[i] + ", ");
    }

    // Trims the trailing ", ". For example {"a", "b"} builds "a, b, " and is cut to "a, b". If
    // nothing is left, an empty string is stored.
    int length = sb.length();
    if (length > 2)
      sb.setLength(length - 2);

    try {
      bTemplate.setPath(sb.toString());
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Removes a variation from this Template instance. If this name does not
   * match any current
   * variation no action is taken.
   *
   * @param name      The name of the Variation to delete.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void removeVariation(String name) throws RequestException, NullObjectException {
    verifyObject();
    ListAttr roList = bTemplate.getVariations();
    ListAttr list = (ListAttr) roList.deepCopy();
    int whichOne = indexOfVariation(name, list);
    // No match means nothing is written back.
    if (whichOne == -1)
      return;

    // remove it
    list.removeAt(whichOne);
    try {
      bTemplate.setVariations(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Replaces an  variation in this Template instance. If this have
   * a variation with the same name as  then this replaces it. Otherwise, this
   * adds 'variation'.
   *
   * @param variation A Variation object.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   * @exception IllegalArgumentException  Variation is invalid.
   */
  public void replaceVariation(Variation variation)
    throws RequestException, NullObjectException, IllegalArgumentException {
    verifyObject();
    // A null variation is ignored.
    if (variation == null)
      return;

    if (!variation.isValid())
      throw new IllegalArgumentException(variation.getInvalidMessage());

    // check for an existing Variation with the same name
    String name = variation.getName();
    ListAttr roList = bTemplate.getVariations();
    ListAttr list = (ListAttr) roList.deepCopy();
    int whichOne = indexOfVariation(name, list);

    if (whichOne != -1) {
      // replace the old one
      list.removeAt(whichOne);
    }

    list.add(Variation.asDictAttr(variation));
    try {
      bTemplate.setVariations(list);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the body of this template instance.
   *
   * @param body      The body of the template.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setBody(String body) throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTemplate.setBody(body);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the cache property.
   *
   * @param isCached  Whether the template is cached.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setCached(boolean isCached) throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTemplate.setCachePages(isCached);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the template category.
   *
   * @param category  The template category.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setCategory(TemplateCategory category)
      throws RequestException, NullObjectException {
    verifyObject();
    if (category == null)
      return;

    // Maps each category value to the subtype string that getCategory reads back as the matching
    // flag.
    int c = category.getValue();
    String cat = null;
    if (c == TemplateCategory.OTHER_VAL)
      cat = BobStrings.OTHER;
    else if (c == TemplateCategory.TRANSACTION_VAL)
      cat = BobStrings.TRANSACTION;
    else if (c == TemplateCategory.LIBRARY_VAL)
      cat = BobStrings.LIBRARY;
    else if (c == TemplateCategory.ITEM_VAL)
      cat = BobStrings.ITEM;
    else if (c == TemplateCategory.INDEX_VAL)
      cat = BobStrings.INDEX;
    else if (c == TemplateCategory.CONTENT_ENTRY_VAL)
      cat = BobStrings.ENTRY;
    else if (c == TemplateCategory.COMPONENT_VAL)
      cat = BobStrings.COMPONENT;

    // A category whose value matches none of the seven constants is rejected before anything is
    // written.
    if (cat == null)
      throw new RequestException(666, "Unknown template category");

    try {
      bTemplate.setSubtype(cat);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the extension of this template instance.
   *
   * @param extension The extension.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setExtension(String extension) throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTemplate.setExtension(extension);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets table name.
   *
   * @param name      The table name.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setTable(String name) throws RequestException, NullObjectException {
    verifyObject();
    try {
      bTemplate.setTableName(name);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets template type.
   *
   * @param type      The template type.
   * @exception       NullObjectException  Operation attempted on an empty
   *   instance.
   * @exception RequestException
   */
  public void setTemplateType(TemplateType type) throws RequestException, NullObjectException {
    verifyObject();
    if (type == null)
      return;

    int t = type.getValue();
    // Starts as "Tcl", so a value that matches none of the constants is stored as Tcl.
    String s = "Tcl";
    if (t == TemplateType.TCL_VAL)
      s = "Tcl";
    else if (t == TemplateType.ASP_VAL)
      s = "Asp";
    else if (t == TemplateType.JSP_VAL)
      s = "Jsp";
    try {
      bTemplate.setTemplateType(s);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  //-------------------------------------------------------------
  // private and protected methods
  //-------------------------------------------------------------

  /**
   * Iterates over a ListAttr containing Dictionary attr the compares the
   * value of the 'name' key to 'name'.
   *
   * @param name      The name of the variation of interest.
   * @param list      The ListAttr of Variation attributes.
   * @return          The integer index of where the Variation attribute is in the
   *  list, if no entry exists with the name -1 is returned.
   */
  private int indexOfVariation(String name, ListAttr list) {
    // Returns the index of the first entry whose name equals name, or -1 for no match or an empty
    // list. The loop stops as soon as a match is found, and i counts the entries read.
    int whichOne = -1;
    int i = -1;
    Enumeration enumeration = list.elements();
    while (whichOne == -1 && enumeration.hasMoreElements()) {
      ++i;
      DictAttr da = (DictAttr) enumeration.nextElement();
      String s = da.getString(BobStrings.NAME);
      if (s.equals(name))
        whichOne = i;
    }
    return whichOne;
  }

}
