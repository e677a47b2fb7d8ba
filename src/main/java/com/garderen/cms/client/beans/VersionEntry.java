package com.garderen.cms.client.beans;

import com.garderen.common.client.util.DictAttr;
import com.garderen.common.client.util.ListAttr;

import java.util.Date;

/*****************************************************************
 * Describes a single change to an {@code Asset}.
 * Use this class in
 * {com.garderen.cms.client.beans.FileAsset#getVersionHistory()
 *  FileAsset.getVersionHistory}
 * and
 * {com.garderen.cms.client.beans.TemplateAsset#getVersionHistory()
 *  TemplateAsset.getVersionHistory}.
 *
 * <p>
 *
 * <b> Example </b>
 *
 * <p>
 *
 * This example checks an Asset's version history and displays all creators of
 * the Asset.
 *
 * <pre class="code">
 * ...
 * VersionHistory vh = ja.getBob().getVersionHistory();
 * VersionEntry[] ve = vh.getVersions();
 *
 * System.out.println("\tCreator's Names:");
 * for (int p = 0; p < ve.length; p++) {
 *   String vName = ve[p].getCreator();
 *   System.out.println("\t\t" + vName);
 * }
 * ...
 * </pre>
 *
 * @see com.garderen.cms.client.beans.FileAsset
 * @see com.garderen.cms.client.beans.TemplateAsset
 */

public class VersionEntry {

  int number;
  String[] names;
  String comments;
  boolean deleted;

  Date creationTime;
  String creator;


  /*****************************************************************
   * Package-private. Allocates and initializes an object.
   */
  VersionEntry(DictAttr dict) {
    // These defaults stand for any key absent from dict. Each key below overrides only its own
    // field.
    number = 0;
    names = new String[0];
    comments = "";
    deleted = false;
    // Without "vDate", the creation time is the moment this entry was built, not a stored time.
    creationTime = new Date();
    creator = "";

    // dict must not be null, since containsKey is called on it first.
    if (dict.containsKey("vNumber")) {
      number = dict.getInt("vNumber").getValue();
    }
    if (dict.containsKey("Tags")) {
      ListAttr list = dict.getList("Tags");
      // Tag labels are copied in list order into a fresh array, so names is never null.
      names = new String[list.size()];
      for (int i = 0; i < list.size(); i++) {
        names[i] = list.stringAt(i);
      }
    }
    if (dict.containsKey("Comments")) {
      comments = dict.getString("Comments");
    }
    if (dict.containsKey("Deleted")) {
      deleted = dict.getBool("Deleted");
    }
    if (dict.containsKey("vDate")) {
      creationTime = dict.getDate("vDate").toDate();
    }
    if (dict.containsKey("Owner")) {
      creator = dict.getString("Owner");
    }
  }


  /*****************************************************************
   * Returns the version number of the object.
   *
   * @return this version of the object as an integer
   */
  public int getNumber() {
    return number;
  }

  /*****************************************************************
   * Returns the set of version labels
   *
   * @return the set of version labels
   */
  public String[] getNames() {
    // Returns the internal array. It is empty when there are no "Tags".
    return names;
  }

  /*****************************************************************
   * Returns a free-form string of comments. If no comments exist for
   * this version, it returns an empty string.
   *
   * @return the free-form set of comments for this version of the object
   */
  public String getComments() {
    return comments;
  }

  /*****************************************************************
   * Returns {@code true} if this version of the object was deleted;
   * otherwise returns false.
   *
   * @return a boolean indicating if this version of the object was deleted
   */
  public boolean isDeleted() {
    return deleted;
  }

  /** ***************************************************************
   * Returns the date and time this version of the object was created.
   *
   * @return the date and time this version of the object was created
   */
  public Date getCreationTime() {
    return creationTime;
  }

  /** ***************************************************************
   * Returns the user who created this version of the object.
   *
   * @return the user who created this version of the object
   */
  public String getCreator() {
    return creator;
  }

}
