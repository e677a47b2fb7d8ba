/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

import com.garderen.common.client.util.ListAttr;

/**
 * A template: a body with versions, a category (Subtype), a language (TemplateType: Tcl, Asp or
 * Jsp), paths and variations.
 */
public class Template extends ExternalFile {

  public Template(BobConnection cxn) {
    super(cxn, "Template", null, false);
    base.put("Subtype", BobStrings.OTHER);
  }

  Template(BobConnection cxn, String oid) {
    super(cxn, "Template", oid, true);
  }

  public String getBody() {
    return str("body");
  }

  public String getBody(int version) {
    return versionData(version);
  }

  public String getBody(String version) {
    return versionData(version);
  }

  public void setBody(String body) throws BobException {
    set("body", body);
  }

  public boolean cachePages() {
    return bool("cache");
  }

  public void setCachePages(boolean cache) throws BobException {
    set("cache", cache);
  }

  private boolean isA(String subtype) {
    return subtype.equals(str("Subtype"));
  }

  public boolean isOther() {
    return isA(BobStrings.OTHER);
  }

  public boolean isTransaction() {
    return isA(BobStrings.TRANSACTION);
  }

  public boolean isLibrary() {
    return isA(BobStrings.LIBRARY);
  }

  public boolean isItem() {
    return isA(BobStrings.ITEM);
  }

  public boolean isIndex() {
    return isA(BobStrings.INDEX);
  }

  public boolean isEntry() {
    return isA(BobStrings.ENTRY);
  }

  public boolean isComponent() {
    return isA(BobStrings.COMPONENT);
  }

  public void setSubtype(String subtype) throws BobException {
    set("Subtype", subtype);
  }

  public boolean isTCL() {
    return "Tcl".equals(str("TemplateType"));
  }

  public boolean isASP() {
    return "Asp".equals(str("TemplateType"));
  }

  public boolean isJSP() {
    return "Jsp".equals(str("TemplateType"));
  }

  public void setTemplateType(String type) throws BobException {
    set("TemplateType", type);
  }

  public String getExtension() {
    return str("ext");
  }

  public void setExtension(String ext) throws BobException {
    set("ext", ext);
  }

  public String getTableName() {
    return str("tableName");
  }

  public void setTableName(String table) throws BobException {
    set("tableName", table);
  }

  public String getTemplateId() {
    return str("TemplateId");
  }

  public ListAttr getVariations() {
    ListAttr variations = list("Variations");
    return variations == null ? new ListAttr() : variations;
  }

  public void setVariations(ListAttr variations) throws BobException {
    set("Variations", variations.deepCopy());
  }

  /** Takes the project's template workflow, or its default one, as this template's own. */
  public void copyWorkflowFromProject() throws BobException {
    Project project = (Project) getProject();
    ListAttr workflow = project.getTemplateWorkflow();
    if (workflow == null)
      workflow = project.getDefaultWorkflow();
    if (workflow != null)
      setWorkflow(workflow);
  }
}
