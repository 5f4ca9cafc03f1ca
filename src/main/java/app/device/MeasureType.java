/*
 * Enumerates three kinds of physical measurement: temperature, length and mass.
 */
package app.device;

public enum MeasureType
{
	Temperature, Length, Mass
}
