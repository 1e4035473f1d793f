package com.galteto.bsu.common.db;

/**
 * The kind of driver a search request connects through.
 */
public enum DbProvider {
  // ===Constants===================================================================================
  ODBC(1),
  JDBC(2),
  INVALID(-1);

  // ===Variables===================================================================================
  public final int id;

  // ===Constructors================================================================================
  DbProvider(int id) {
    this.id = id;
  }
}
