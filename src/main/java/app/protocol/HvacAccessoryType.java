/*
 * Lists accessory kinds, with HVAC_ACC_NA declared first so that it takes ordinal zero.
 */
package app.protocol;

public enum HvacAccessoryType
{
    HVAC_ACC_NA,
    HVAC_ACC_HUMIDIFIER_STEAM,
    HVAC_ACC_HUMIDIFIER_EVAPORATIVE,
}
