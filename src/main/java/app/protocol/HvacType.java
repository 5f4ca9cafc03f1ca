/*
 * Lists HVAC system kinds; HVAC_NA is declared first and so has ordinal zero.
 */
package app.protocol;

public enum HvacType
{
    HVAC_NA,
    HVAC_CONVENTIONAL,
    HVAC_HEATPUMP_AIR,
    HVAC_HEATPUMP_GEO_THERMAL,
    HVAC_ELECTRICAL_HEATING,

}
