/*
 * Defines three load modes as enum constants with no fields or behavior.
 */
package app.protocol;

public enum LoadMode {

  /**
   * Declaration order sets each constant's ordinal and compareTo result.
   */
  LOAD_NON, LOAD, LOAD_ANY,
}
