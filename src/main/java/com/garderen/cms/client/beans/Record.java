package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.InternalFile;

/**
  * <p>A record represents a connection to a table in an
  * external relational database.  It stores a table name
  * and a set of key/value pairs which select a record from
  * a table.</p>
  *
  * <p>The internal structure of a record looks like this:</p>
  *
  * <ul>
  *   <li>Content
  *     <ul>
  *       <li>Server
  *       <li>Database
  *       <li>Table
  *       <li>Primary Key
  *       <li>Record Id
  *       <li>File Attachment
  *          <ul>
  *             <li>- (Standard Document Bean Attributes )</li>
  *          </ul>
  *       </li>
  *     </ul>
  *   </li>
  * </ul>
  *
  * <p>A record can be created like this:
  *
  * <pre>
  * Site site = cms.findSiteById("{123456-...}");
  * Record rec = cms.createRecord("example record", site);
  * try {
  *   rec.setServer("ODBCServer");
  *   rec.setDatabase("mysql");
  *   rec.setTable("magazine");
  *   rec.setPrimaryKey("magazine_id");
  *   rec.setRecordId("45");
  *   rec.submit();
  * } catch (RequestException e) {
  *   // handle exception
  * }
  * </pre>
  *
  * <p>In this example, a record is created to point to
  * the row in the database with the primary key magazine_id=45.
  * The server ODBCServer must be defined and published in
  * the CMS server to use this feature.</p>
  */
public class Record extends ContentItem {
  /**
   * The same object passed to the superclass, kept under its narrower type so the record getters
   * and setters can use it without a cast.
   */
  private InternalFile bInternalFile;

  /**
    * Empty contructor required for JavaBeans
    */
  public Record() { }

  /**
   * Package-private, so only this package builds a connected record. The public empty constructor
   * leaves bInternalFile null, which is why every method calls verifyObject before touching it.
   */
  Record(CMS cms, InternalFile iFile) {
    super(cms, iFile);
    bInternalFile = iFile;
  }

  /**
   * Returns the name of the database this record will access.
   *
   * @return The database name
   *
   * @throws NullObjectException This object is null
   */
  public String getDatabase()
    throws NullObjectException {
    // Must come first: on a bean built with the empty constructor, bInternalFile is still null.
    verifyObject();
    return bInternalFile.getDatabaseName();
  }

  /**
   * Returns the name of the primary key used when fetching the
   * record.
   *
   * @return The name of the primary key for this record
   * @throws NullObjectException This object is null
   */
  public String getPrimaryKey()
    throws NullObjectException {
    verifyObject();
    return bInternalFile.getPrimaryKey();
  }

  /**
   * Returns the identifier of this record.  This is the key
   * used to select records out of the database table.
   *
   * @return The identfier for the record
   * @throws NullObjectException This object is null
   */
  public String getRecordId()
    throws NullObjectException {
    verifyObject();
    return bInternalFile.getRecordId();
  }

  /**
   * Returns the name of the server used when fetching the
   * record.
   *
   * @return The server used by the record
   * @throws NullObjectException This object is null
   */
  public String getServer()
    throws NullObjectException {
    verifyObject();
    // Reads the database-server attribute. setServer writes the same attribute, so the two must
    // stay paired.
    return bInternalFile.getDatabaseServer();
  }

  /**
   * Returns the name of the database table used when fetching
   * the record.
   *
   * @return The database table used by this record
   * @throws NullObjectException This object is null
   */
  public String getTable()
    throws NullObjectException {
    verifyObject();
    return bInternalFile.getTable();
  }

  /**
   * Sets the database name that will be used when fetching
   * the record.
   *
   * @param databaseName The name of the database
   * @throws RequestException Communication exception
   * @throws NullObjectException This object is null
   */
  public void setDatabase(String databaseName)
    throws RequestException, NullObjectException {
    // Each setter wraps BobException in a RequestException that keeps the server's error code.
    // Callers then only see the bean-layer exception types.
    verifyObject();
    try {
      bInternalFile.setDatabaseName(databaseName);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the primary key that will be used when fetching
   * the record.
   *
   * @param primaryKey The name of the primary key for this record
   * @throws RequestException Communication exception
   * @throws NullObjectException This object is null
   */
  public void setPrimaryKey(String primaryKey)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bInternalFile.setPrimaryKey(primaryKey);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the record identifier that will be used when fetching
   * the record.
   *
   * @param recordId The record identifier
   * @throws RequestException Communication exception
   * @throws NullObjectException This object is null
   */
  public void setRecordId(String recordId)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bInternalFile.setRecordId(recordId);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the server that will be connected to when fetching the
   * record.
   *
   * @param serverName The name of the server (must be
   *   published in CMS)
   * @throws RequestException Communication exception
   * @throws NullObjectException This object is null
   */
  public void setServer(String serverName)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      // The bean calls this the "server", but it is stored as the database server, matching
      // getServer.
      bInternalFile.setDatabaseServer(serverName);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }

  /**
   * Sets the table name that will be used when fetching the
   * record.
   *
   * @param tableName The name of the database table
   * @throws RequestException Communication exception
   * @throws NullObjectException This object is null
   */
  public void setTable(String tableName)
    throws RequestException, NullObjectException {
    verifyObject();
    try {
      bInternalFile.setTable(tableName);
    } catch (BobException e) {
      throw new RequestException(e.getCode(), e);
    }
  }
}
