package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobStrings;
import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;
import com.garderen.common.client.util.StringAttr;

import java.util.Enumeration;

/** 
 * Describes a variation, which consists of a name and zero-or-more features.
 * @see Experiment
 */
public class Variation
{

  /******************************************************************************************
   * CLASS METHODS AND VARIABLES
   */

  /**
   * Converts from a ListAttr containing 'Variation' DictAttrs into a Variation[] structure.
   */
  static Variation[] asVariationArray (ListAttr list)
    {
    // A null list yields an empty array, so callers can loop over the result without a null check.
    if (list == null) return new Variation[0];

    int index = 0;
    // The array is sized from the list and filled in list order. Each element must be a DictAttr,
    // and a null element becomes a null entry.
    Variation[] variations = new Variation[list.size()];
    for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements();) {
      DictAttr da = (DictAttr) enumeration.nextElement();
      variations[index] = asVariation(da);
      index++;
    }

    return variations;
  }

  /**
   * Converts from a DictAttr containing 'Variation' keys into a Variation object.
   */
  static Variation asVariation (DictAttr da)
    {
    if (da == null) return null;

    String name = da.getString(BobStrings.NAME);
    ListAttr la = da.getList(BobStrings.FEATURES);

    // Convert references of ListAttr to String[]
    String[] features = new String[la.size()];
    int index = 0;
    for (Enumeration enumeration = la.elements(); enumeration.hasMoreElements();) {
      // Every entry of the features list must be a StringAttr. Only its string value is kept, in
      // list order.
      features[index] = ((StringAttr) enumeration.nextElement()).getValue();
      index++;
    }

    return new Variation(name, features);
  }

  /**
   * Converts from a Variation object into a DictAttr containing 'Variation' keys.
   */
  static DictAttr asDictAttr (Variation variation)
    {
    if (variation == null) return null;

    // Obtain attributes of Variation
    String name = variation.getName();
    String[] features = variation.getFeatures();

    // Null-valued attrs are not persistent
    if ((name == null) &&
        (features == null))
        return null;

    // Avoid forming null-valued references
    if (name == null) name = "";
    if (features == null) features = new String[0];

    // Create DictAttr
    DictAttr da = new DictAttr();

    // Form 'Name' key
    da.put(BobStrings.NAME, name);

    // Copy features into a ListAttr and
    // form 'Features' key
    ListAttr fa = new ListAttr();
    // Features are written in array order, the same order asVariation reads them back.
    for (int i = 0; i < features.length; i++) {
      fa.add(features[i]);
    }
    da.put(BobStrings.FEATURES, fa);

    return da;
  }

  /******************************************************************************************
   * INSTANCE METHODS AND VARIABLES
   */

  /*************
   * PRIVATE VARIABLES
   */
  private String name;
  private String[] features;

  /*************
   * CONSTRUCTORS
   */

  /**
   * Constructs an empty Variation object, with an empty-String name, and no encoded features.
   */
  public Variation ()
    {
    this("", new String[0]);
  }

  /**
   * A null name becomes "". Null features leave the field null, which getFeatures reports as an
   * empty array.
   */
  public Variation (String name, String[] features)
    {
    setName(name);
    addFeatures(features);
  }

  /*************
   * PUBLIC INSTANCE METHODS
   */

  /**
   * Obtains the encoded features of this Variation object.
   * @return the encoded features of this Variation object if present, else returns an empty array
   */
  public String[] getFeatures ()
  {
    if (features == null) return new String[0];
    // Returns the internal array itself, so changes the caller makes to it show up in this object.
    return features;
  }

  /**
   * Obtains the name of this Variation object.
   * @return the name of this Variation object
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Adds one encoded feature to this Variation object.
   */
  public void addFeature (String feature)
    {
    // A null feature is ignored rather than stored.
    if (feature == null) return;

    String[] moreFeatures = new String[1];
    moreFeatures[0] = feature;
    addFeatures(moreFeatures);
  }
  
  /**
   * Adds an array of encoded features to this Variation object.
   * This is a utility method, allowing the programmer to add many features at once.
   */

  public void addFeatures (String[] moreFeatures)
    {
    if (moreFeatures == null) return;

    // With no current features, the caller's array is kept as is and not copied. For example,
    // after addFeatures(a), setting a[0] = "x" changes this Variation.
    if ((features == null) || (features.length == 0)) {
      features = moreFeatures;
      return;
    }


    String[] oldFeatures = features;
    // Otherwise a new array holds the old features followed by the new ones. For example, 2 + 3
    // features give 5, with the old ones first.
    features = new String[oldFeatures.length + moreFeatures.length];

    for (int i = 0; i < oldFeatures.length; i++)
      features[i] = oldFeatures[i];

    for (int i = 0; i < moreFeatures.length; i++)
      features[oldFeatures.length + i] = moreFeatures[i];
  }
  
  /**
   * Removes all encoded features from this Variation object.
   */
  public void clearFeatures()
  {
    features = new String[0];
  }
  
  /**
   * Sets the name of this Variation object.  If the name is set to null, an empty String is
   * substituted as the name.
   * @param name name of the variation
   */
  public void setName (String name)
    {
    if (name == null) name = "";
    this.name = name;
  }

  /*************
   * PACKAGE-PRIVATE INSTANCE METHODS
   */

  /**
   * Determines validity of this Variation object.
   * @return {@code true} if this variation is valid, else false
   */
  boolean isValid()
    {
    // setName never stores null, so trim can be called directly.
    String name = getName().trim();
    // A name of only whitespace counts as empty, so "  " is invalid. Features are not checked.
    if (name.length() == 0) return false;

    return true;
  }

  String getInvalidMessage()
    {
    // A valid variation gets an empty message.
    if (isValid()) return "";
    return "Variations must have a non-empty 'name'.";
  }
}
