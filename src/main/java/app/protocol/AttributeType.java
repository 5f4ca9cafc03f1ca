/*
 * Lists the kinds of value an attribute can hold, plus AT_NA.
 */
package app.protocol;

public enum AttributeType {
  AT_BOOLEAN,
  AT_INTEGER,
  AT_DOUBLE,
  AT_BYTES,
  AT_NA
}
