/*
 * Tags how a DateTime is read; its ordinal occupies the top two tick bits.
 */
package app.time;

public enum DateTimeKind
{
	Unspecified, Utc, Local
}
