package com.galteto.bsu.common.objects;

/**
 * The kind of database a search request reads. File sources name their data through the
 * connection string; servers also need a database name.
 */
public enum ServerType {
  // ===Constants===================================================================================
  MS_ACCESS(1, false),
  MS_EXCEL(2, false),
  MS_FOX_PRO(3, false),
  MS_SQL(4, true),
  ORACLE(5, true),
  MY_SQL(6, true),
  INVALID(-1, false);

  // ===Variables===================================================================================
  public final int     id;
  public final boolean databaseNameRequired;

  // ===Constructors================================================================================
  ServerType(int id, boolean databaseNameRequired) {
    this.id = id;
    this.databaseNameRequired = databaseNameRequired;
  }
}
