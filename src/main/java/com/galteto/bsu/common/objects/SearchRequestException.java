package com.galteto.bsu.common.objects;

/**
 * Thrown when a search request cannot be read or saved.
 */
public class SearchRequestException extends Exception {
  // ===Constructors================================================================================
  public SearchRequestException(String message) {
    super(message);
  }
}
