/*
 * Converts thermostat channel settings into attribute entries in cluster -960, status and terminal
 * icons, and temperature text for the current locale. buildCommandList turns two channels into
 * attribute entries, and createStatusBitmap reads ids 0, 1 and 10 of that cluster back to choose a
 * status icon. buildStatusIcons looks up two profiles in HubState and lists terminal pairs for
 * IconRenderer. Temperatures are shorts in hundredths of a degree Celsius, and each display helper
 * follows usesCelsius.
 */
package app.hvac;

import android.graphics.Bitmap;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.R;

import java.util.ArrayList;
import java.util.Collection;

import app.device.AttributeUtils;
import icons.IconRenderer;
import icons.StatusIconRenderer;
import app.device.lookup.HubState;
import app.protocol.AccessEntry;
import app.protocol.ChannelSettings;
import app.protocol.HvacAccessoryType;
import app.protocol.HvacType;
import app.protocol.NamedChannel;

public final class ThermostatHelper {

    /**
     * Used in pairs by IconRenderer.IconEntry; buildStatusIcons pairs most ids with themselves and
     * pairs ExtN and ExtP with Hum.
     */
    public enum TerminalId {
        Rc, G, Y1, W1, OB,
        ExtN, ExtP, W2, Y2,
        C, Rh, Y3, W3,
        Hum, Dehum, Vent
    }

    /**
     * Builds a new ChannelSettings from all thirteen fields of s, in the constructor's parameter
     * order.
     */
    public static ChannelSettings copySettings(ChannelSettings s) {
        return new ChannelSettings(s.channelId, s.txRole, s.rxRole, s.backupRole,
                s.weight, s.priority, s.slot, s.encrypted,
                s.persistent, s.broadcast, s.locked, s.mode, s.active);
    }

    /**
     * The channel id -1 and the HVAC_NA roles match what buildCommandList writes for an absent
     * channel; the three byte counts start at 1, and encrypted is the only false boolean.
     */
    public static ChannelSettings defaultSettings() {
        return new ChannelSettings(-1, HvacType.HVAC_NA, HvacType.HVAC_NA,
                HvacType.HVAC_NA, (byte) 1, (byte) 1, (byte) 1, false,
                true, true, true, HvacAccessoryType.HVAC_ACC_NA, true);
    }

    /**
     * Missing entries default to -1 for ids 0 and 1 and to 0 for the flag word in id 10, all in
     * cluster -960.
     */
    public static Bitmap createStatusBitmap(Collection<AccessEntry> attrs) {
        int attr0 = AttributeUtils.getIntFromCollection(attrs, (short) -960, (short) 0, -1);
        int attr1 = AttributeUtils.getIntFromCollection(attrs, (short) -960, (short) 1, -1);
        int attr10 = AttributeUtils.getIntFromCollection(attrs, (short) -960, (short) 10, 0);

        boolean active;
        // When both ids match, the status is active if neither id is set or if flag 16 is on,
        // which buildCommandList sets for one shared channel with inc 2. When the ids differ, both
        // must be set, so ids -1 and 7 give inactive.
        if (attr0 == attr1) {
            active = attr0 == -1 || (attr10 & 16) != 0;
        } else {
            active = attr0 != -1 && attr1 != -1;
        }

        // The profile comes from id 1; mode is false only for an evaporative or steam humidifier
        // that is not active, and it stays true when no profile is found.
        NamedChannel profile = HubState.getProfile(attr1);
        boolean mode = true;
        if (profile != null) {
            ChannelSettings ch = profile.channel;
            HvacAccessoryType ca = ch.mode;
            mode = ((ca != HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE
                    && ca != HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM)
                    || ch.active);
        }
        return StatusIconRenderer.renderStatus(mode, active);
    }

    /**
     * Lists terminal pairs for the channels of two profiles, either of which may be missing from
     * HubState, and renders them in the order added.
     */
    public static Bitmap buildStatusIcons(int primary, int secondary) {
        NamedChannel prof1 = HubState.getProfile(primary);
        NamedChannel prof2 = HubState.getProfile(secondary);
        ArrayList<IconRenderer.IconEntry> list = new ArrayList<>();

        list.add(new IconRenderer.IconEntry(TerminalId.C, TerminalId.C));
        ChannelSettings ch1 = null;
        boolean gAdded = false;
        if (prof1 != null) {
            ch1 = prof1.channel;
            list.add(new IconRenderer.IconEntry(TerminalId.Rc, TerminalId.Rc));
            list.add(new IconRenderer.IconEntry(TerminalId.Y1, TerminalId.Y1));
            // A priority above 1 adds Y2, and broadcast adds G; gAdded records that G so the
            // second channel's branches do not add it.
            if (ch1.priority > 1) {
                list.add(new IconRenderer.IconEntry(TerminalId.Y2, TerminalId.Y2));
            }
            if (ch1.broadcast) {
                list.add(new IconRenderer.IconEntry(TerminalId.G, TerminalId.G));
                gAdded = true;
            }
        }

        if (prof2 != null) {
            ChannelSettings ch2 = prof2.channel;
            // The prof1 null test comes first, so ch1 is never dereferenced while null; Rh is
            // added when there is no first profile or the channel ids differ.
            if (prof1 == null || ch1.channelId != ch2.channelId) {
                list.add(new IconRenderer.IconEntry(TerminalId.Rh, TerminalId.Rh));
            }

            // Other roles take W1, take W2 when weight is above 1, and take G when persistent.
            if (ch2.txRole != HvacType.HVAC_HEATPUMP_AIR &&
                    ch2.txRole != HvacType.HVAC_HEATPUMP_GEO_THERMAL) {
                list.add(new IconRenderer.IconEntry(TerminalId.W1, TerminalId.W1));
                if (ch2.weight > 1) {
                    list.add(new IconRenderer.IconEntry(TerminalId.W2, TerminalId.W2));
                }
                if (ch2.persistent && !gAdded) {
                    list.add(new IconRenderer.IconEntry(TerminalId.G, TerminalId.G));
                }

            } else {
                // Heat pumps take OB, and take W1, W2 for a slot above 1 and G when locked only if
                // a backup role is set.
                list.add(new IconRenderer.IconEntry(TerminalId.OB, TerminalId.OB));
                if (ch2.backupRole != HvacType.HVAC_NA) {
                    list.add(new IconRenderer.IconEntry(TerminalId.W1, TerminalId.W1));
                    if (ch2.slot > 1) {
                        list.add(new IconRenderer.IconEntry(TerminalId.W2, TerminalId.W2));
                    }
                    if (ch2.locked && !gAdded) {
                        list.add(new IconRenderer.IconEntry(TerminalId.G, TerminalId.G));
                    }
                }
            }

            HvacAccessoryType ca = ch2.mode;
            // Both humidifier kinds add ExtN and, when active, ExtP, each paired with Hum; only
            // the steam kind adds G.
            if (ca == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_EVAPORATIVE
                    || ca == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM) {
                // humidifier
                if (ca == HvacAccessoryType.HVAC_ACC_HUMIDIFIER_STEAM && !gAdded) {
                    list.add(new IconRenderer.IconEntry(TerminalId.G, TerminalId.G));
                }
                list.add(new IconRenderer.IconEntry(TerminalId.ExtN, TerminalId.Hum));
                if (ch2.active) {
                    list.add(new IconRenderer.IconEntry(TerminalId.ExtP, TerminalId.Hum));
                }

            }
        }
        return IconRenderer.render(list);
    }

    /**
     * ch1 fills ids 0, 2 and 5 and ch2 fills ids 1, 3, 6, 4 and 7. Id 9 carries encryption for a
     * heat pump, ids 11 and 12 an accessory, id 10 the flag word and id 8 the constant 1. A null
     * channel writes -1 and HVAC_NA ordinals instead.
     */
    public static ArrayList<AccessEntry> buildCommandList(ChannelSettings ch1,
                                                          ChannelSettings ch2, int inc) {
        ArrayList<AccessEntry> list = new ArrayList<>();
        // Flag bits: 1 for a broadcast ch1, 2 for a persistent ch2, 4 for a heat pump ch2 with a
        // locked backup role, and 16 for one shared channel with inc 2; a broadcast ch1 with a
        // persistent ch2 gives 3.
        int flags = 0;
        boolean heatpump1 = false;
        boolean heatpump2 = false;

        if (ch1 != null) {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 0, ch1.channelId));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 2, ch1.rxRole.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newByteAttribute(
                            (short) -960,
                            (short) 5, ch1.priority));
            if (ch1.broadcast) {
                flags |= 1;
            }

            if (ch1.rxRole == HvacType.HVAC_HEATPUMP_AIR ||
                    ch1.rxRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL) {
                heatpump1 = true;
            }
        } else {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 0, -1));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 2, HvacType.HVAC_NA.ordinal()));
        }

        if (ch2 != null) {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 1, ch2.channelId));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 3, ch2.txRole.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newByteAttribute(
                            (short) -960,
                            (short) 6, ch2.weight));

            if (ch2.persistent) {
                flags |= 2;
            }

            // Only heat pump roles write the backup role and slot; other roles write HVAC_NA for
            // id 4 and write no id 7.
            if (ch2.txRole == HvacType.HVAC_HEATPUMP_AIR ||
                    ch2.txRole == HvacType.HVAC_HEATPUMP_GEO_THERMAL) {
                heatpump2 = true;
                AttributeUtils.mergeAttribute(list,
                        AttributeUtils.newIntAttribute(
                                (short) -960,
                                (short) 4,
                                ch2.backupRole.ordinal()));
                AttributeUtils.mergeAttribute(list,
                        AttributeUtils.newByteAttribute(
                                (short) -960,
                                (short) 7,
                                ch2.slot));
                if (ch2.backupRole != HvacType.HVAC_NA) {
                    if (ch2.locked) {
                        flags |= 4;
                    }
                }
            } else {
                AttributeUtils.mergeAttribute(list,
                        AttributeUtils.newIntAttribute(
                                (short) -960,
                                (short) 4,
                                HvacType.HVAC_NA.ordinal()));
            }
        } else {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 1, -1));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 3, HvacType.HVAC_NA.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 4,
                            HvacType.HVAC_NA.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 11,
                            HvacAccessoryType.HVAC_ACC_NA.ordinal()));
        }

        // A heat pump ch1 supplies encrypted ahead of ch2, and id 9 is not written when neither
        // channel is a heat pump.
        if (heatpump1 || heatpump2) {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newBoolAttribute(
                            (short) -960,
                            (short) 9,
                            (heatpump1 ? ch1.encrypted : ch2.encrypted)));
        }

        ChannelSettings accessory = null;
        // ch2 supplies the accessory only when it is persistent, or locked with a backup role, and
        // its mode is not HVAC_ACC_NA; otherwise ids 11 and 12 get HVAC_ACC_NA and true.
        if ((ch2 != null) &&
                ((ch2.persistent) || ((ch2.backupRole != HvacType.HVAC_NA) && (ch2.locked)))) {
            if (ch2.mode != HvacAccessoryType.HVAC_ACC_NA) {
                accessory = ch2;
            }
        }
        if (accessory != null) {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 11, accessory.mode.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newBoolAttribute(
                            (short) -960,
                            (short) 12, accessory.active));
        } else {
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newIntAttribute(
                            (short) -960,
                            (short) 11,
                            HvacAccessoryType.HVAC_ACC_NA.ordinal()));
            AttributeUtils.mergeAttribute(list,
                    AttributeUtils.newBoolAttribute(
                            (short) -960,
                            (short) 12, true));
        }

        // ch1 == ch2 compares references, so both arguments must be the same ChannelSettings
        // object, as happens when both NamedChannels hold one channel.
        if ((ch1 == ch2) && (ch1 != null) && (inc == 2)) {
            flags |= 16;
        }
        AttributeUtils.mergeAttribute(list,
                AttributeUtils.newIntAttribute(
                        (short) -960,
                        (short) 10, flags));

        AttributeUtils.mergeAttribute(list,
                AttributeUtils.newIntAttribute(
                        (short) -960,
                        (short) 8, 1));

        return list;
    }

    /**
     * Passes null for a null NamedChannel and otherwise its channel.
     */
    public static ArrayList<AccessEntry> buildCommandListFor(NamedChannel ch1,
                                                             NamedChannel ch2, int inc) {
        ChannelSettings line1 = null;
        ChannelSettings line2 = null;

        if (ch1 != null) {
            line1 = ch1.channel;
        }
        if (ch2 != null) {
            line2 = ch2.channel;
        }

        return buildCommandList(line1, line2, inc);
    }

    /**
     * Rounds the Celsius value to a half degree in the display unit and prints the whole part,
     * then .5 for a non-zero remainder, then the unit string; in Celsius, 2137 prints as 21.5
     * followed by the Celsius unit.
     */
    public static String formatTemperature(short temperature) {
        boolean celsius = usesCelsius();
        short temp;
        if (!celsius) {
            temp = toRoundedFahrenheit(temperature);
        } else {
            temp = roundTo50(temperature);
        }
        int whole = temp / 100;
        StringBuilder sb = new StringBuilder();
        // Integer division loses the sign between -1 and -99, so the minus is written separately
        // and whole is negated; -50 prints as -0.5.
        if (temp < 0) {
            sb.append("-");
            whole = -whole;
        }
        sb.append(whole);
        if (temp % 100 != 0) {
            sb.append(".");
            sb.append(5);
        }
        sb.append(AppManager.getContext().getString(celsius ? R.string.thermostat_unit_c : R.string.thermostat_unit_f));
        return sb.toString();
    }

    /**
     * Adding 25 before dividing by 50 rounds to a multiple of 50, so 2137 becomes 2150.
     */
    private static short roundTo50(short temperature) {
        return (short) ((short) ((short) (temperature + 25) / 50) * 50);
    }

    /**
     * Works in int arithmetic and then rounds to 50: 2000 gives 2000 * 9 / 5 + 3200 = 6800, which
     * stays 6800.
     */
    private static short toRoundedFahrenheit(short temperature) {
        return (short) ((((((temperature) * 9) / 5) + 3200 + 25) / 50) * 50);
    }

    /**
     * Every temperature helper here branches on this result, so the display unit follows the
     * country of the current locale.
     */
    public static boolean usesCelsius() {
        String country = AppManager.getContext().getResources().getConfiguration().locale.getCountry();
        return (!country.equals("")) && (!country.equals("")) && (!country.equals("")) &&
                (!country.equals("")) && (!country.equals("")) && (!country.equals("")) &&
                (!country.equals("")) && (!country.equals(""));
    }

    /**
     * Rounds startTemp into the display unit, adds temperature as an offset in that unit, and
     * returns Celsius hundredths; in Fahrenheit, start 2000 and offset 50 give 6850, which becomes
     * 2027.
     */
    public static short addTemperatureOffset(short startTemp, short temperature) {
        boolean celsius = usesCelsius();
        short rounded = celsius ? roundTo50(startTemp) : toRoundedFahrenheit(startTemp);
        temperature += rounded;
        return celsius ? temperature : fahrenheitToCelsius(temperature);
    }

    /**
     * Truncates toward zero, so 6800 gives (6800 - 3200) * 5 / 9 = 2000.
     */
    private static short fahrenheitToCelsius(short temperature) {
        return (short) (5 * (((int) temperature) - 3200) / 9);
    }

    /**
     * Takes hundredths in the display unit and returns Celsius hundredths, unchanged when the unit
     * is Celsius.
     */
    public static short normalizeTemperature(short temperature) {
        return usesCelsius() ? temperature : fahrenheitToCelsius(temperature);
    }

    /**
     * The result stays in the display unit, so it is Fahrenheit hundredths when usesCelsius is
     * false.
     */
    public static short roundTemperature(short temperature) {
        return usesCelsius() ? roundTo50(temperature) : toRoundedFahrenheit(temperature);
    }
}
