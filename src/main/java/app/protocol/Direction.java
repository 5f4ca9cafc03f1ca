/*
 * Marks a direction as either Incoming or Outgoing.
 */
package app.protocol;

public enum Direction
{
    Incoming,
    Outgoing,
}
