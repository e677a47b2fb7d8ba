/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

/**
 * A record: content kept in a database row.
 */
public class InternalFile extends Content {

  public InternalFile(BobConnection cxn) {
    super(cxn, "Record", null, false);
  }

  InternalFile(BobConnection cxn, String oid) {
    super(cxn, "Record", oid, true);
  }

  public String getDatabaseName() {
    return str("DatabaseName");
  }

  public void setDatabaseName(String name) throws BobException {
    set("DatabaseName", name);
  }

  public String getDatabaseServer() {
    return str("DatabaseServer");
  }

  public void setDatabaseServer(String name) throws BobException {
    set("DatabaseServer", name);
  }

  public String getPrimaryKey() {
    return str("PrimaryKeyName");
  }

  public void setPrimaryKey(String key) throws BobException {
    set("PrimaryKeyName", key);
  }

  public String getRecordId() {
    return str("RecordID");
  }

  public void setRecordId(String id) throws BobException {
    set("RecordID", id);
  }

  public String getTable() {
    return str("NameOfTable");
  }

  public void setTable(String table) throws BobException {
    set("NameOfTable", table);
  }
}
