/*
 * Describes a measured quantity by a base unit and a list of selectable UnitOption entries, and
 * converts values between the base unit and the app's unit system. A symbol's system comes from
 * its membership in the metric or imperial set, and the app's system comes from
 * ThermostatHelper.usesCelsius. Only temperature is ever converted, using the Celsius and
 * Fahrenheit formulas. parse and toString share a pipe-separated form: the measure ordinal, then
 * the base unit, then each option.
 */
package app.device;

import android.nfc.FormatException;

import java.util.HashSet;

import app.hvac.ThermostatHelper;

/**
 * A UCUM unit.
 */
public class Unit {
    /**
     * These sets decide which system a symbol belongs to for getSystemOf and getUnitFor; a symbol
     * in neither set belongs to no system.
     */
    static private HashSet<String> metricUnits = new HashSet<String>();
    static private HashSet<String> imperialUnits = new HashSet<String>();

    static {
        metricUnits.add("Cel");
        metricUnits.add("g");
        metricUnits.add("kg");
        metricUnits.add("m");
        metricUnits.add("cm");
        metricUnits.add("mm");
        metricUnits.add("km");

        imperialUnits.add("[degF]");
        imperialUnits.add("[gr]");
        imperialUnits.add("[lb_av]");
        imperialUnits.add("[oz_av]");
        imperialUnits.add("[mil_i]");
        imperialUnits.add("[in_i]");
        imperialUnits.add("[ft_i]");
        imperialUnits.add("[yd_i]");
        imperialUnits.add("[mi_i]");
    }

    /**
     * Base unit for the measure.
     */
    public UnitOption baseUnit;

    /**
     * Available units.
     */
    public UnitOption[] units;

    /**
     * Measure that the unit represent.
     */
    public MeasureType type;

    private Unit() { }

    /**
     * Only temperature is supported: Celsius as the base, with Celsius and Fahrenheit options that
     * have no min, max or step. Any other measure returns null.
     */
    public static Unit forMeasure(MeasureType type) {
        Unit res = new Unit();

        res.type = type;

        if (type == MeasureType.Temperature) {
            res.baseUnit = new UnitOption("Cel");
            res.units = new UnitOption[2];
            res.units[0] = new UnitOption("Cel");
            res.units[1] = new UnitOption("[degF]");
        } else {
            return null;
        }

        return res;
    }

    /**
     * A NaN step means no rounding, so the value gets the locale's default number format.
     */
    private String formatValue(double value, UnitOption unit) {
        if (!Double.isNaN(unit.step)) {
            return NumberHelper.formatToStep(value, unit.step);
        } else {
            return NumberHelper.formatNumber(value);
        }
    }

    private double convertTo(double val, UnitOption unit) {
        if (Double.isNaN(unit.step)) {
            return val;
        } else {
            return NumberHelper.roundToStep(val, unit.step);
        }
    }

    /**
     * Every part after the second becomes an option, so a string of four parts yields two units. A
     * non-integer first part throws FormatException, and an ordinal outside MeasureType or fewer
     * than two parts throws an index exception.
     */
    public static Unit parse(String str) throws FormatException {
        Unit res = new Unit();
        String[] s1 = str.split("\\|");

        res.type = MeasureType.values()[NumberHelper.parseInt(s1[0])];
        res.baseUnit = UnitOption.parse(s1[1]);
        res.units = new UnitOption[s1.length - 2];

        for (int i = 0; i < s1.length - 2; i++) {
            res.units[i] = UnitOption.parse(s1[i + 2]);
        }

        return res;
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();

        // The US formatter without grouping writes the ordinal in a form parseInt reads back.
        res.append(NumberHelper.formatInt(type.ordinal()));
        res.append("|");
        res.append(baseUnit.toString());

        for (int i = 0; i < units.length; i++) {
            res.append("|");
            res.append(units[i].toString());
        }

        return res.toString();
    }

    /**
     * For example, 20 °C gives 68 °F; fahrenheitToCelsius reverses the formula.
     */
    static double celsiusToFahrenheit(double celsius) {
        return celsius * 1.8 + 32.0;
    }

    static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) / 1.8;
    }

    public static UnitSystem getSystem() {
        if (ThermostatHelper.usesCelsius()) {
            return UnitSystem.Metrics;
        } else {
            return UnitSystem.Imperial;
        }
    }

    private UnitSystem getSystemOf(String unit) {
        if (metricUnits.contains(unit)) {
            return UnitSystem.Metrics;
        } else if (imperialUnits.contains(unit)) {
            return UnitSystem.Imperial;
        } else {
            return null;
        }
    }

    /**
     * Converts a value given in the app's system into the base unit. When the systems differ, the
     * value is rounded to the app-system option's step, then converted, then rounded to the base
     * unit's step. Example with base Cel, the app on Fahrenheit and NaN steps: 70.7 becomes (70.7
     * - 32) / 1.8 = 21.5.
     */
    public double toBaseUnit(double val) {
        if (type == MeasureType.Temperature) {
            UnitSystem system = getSystem();
            UnitSystem system0 = getSystemOf(baseUnit.symbol);

            if (system != system0) {
                UnitOption unit = getUnitFor(system);

                val = convertTo(val, unit);

                if (system == UnitSystem.Metrics) {
                    val = celsiusToFahrenheit(val);
                } else {
                    val = fahrenheitToCelsius(val);
                }
            }
        }

        return convertTo(val, baseUnit);
    }

    /**
     * Only temperature follows the app's setting; every other measure takes the first metric
     * option, or the base unit if there is none.
     */
    public UnitOption getDefaultUnit() {
        UnitSystem system = UnitSystem.Metrics;

        if (type == MeasureType.Temperature) {
            system = getSystem();
        }

        return getUnitFor(system);
    }

    /**
     * Returns the first option whose symbol belongs to the system, or the base unit when none does
     * or system is null.
     */
    public UnitOption getUnitFor(UnitSystem system) {
        if (system == UnitSystem.Metrics) {
            for (UnitOption opt: units) {
                if (metricUnits.contains(opt.symbol)) {
                    return opt;
                }
            }
        } else if (system == UnitSystem.Imperial) {
            for (UnitOption opt: units) {
                if (imperialUnits.contains(opt.symbol)) {
                    return opt;
                }
            }
        }

        return baseUnit;
    }

    /**
     * Converts a base-unit value into the app's system, but takes the rounding step from the
     * option that matches the base unit's system. Example: with base Cel and the app on
     * Fahrenheit, 20 becomes 68 and is formatted with the Celsius option's step.
     */
    public String format(double val) {
        UnitOption opt;

        if (type == MeasureType.Temperature) {
            UnitSystem system = getSystem();
            UnitSystem system0 = getSystemOf(baseUnit.symbol);

            if (system0 != system) {
                if (system0 == UnitSystem.Metrics) {
                    val = celsiusToFahrenheit(val);
                } else {
                    val = fahrenheitToCelsius(val);
                }
            }

            opt = getUnitFor(system0);
        } else {
            opt = getDefaultUnit();
        }

        return formatValue(val, opt);
    }

    /**
     * Performs the same conversion as format, without rounding or text; NaN is returned unchanged.
     */
    public double normalize(double val) {
        if (!Double.isNaN(val) && type == MeasureType.Temperature) {
            UnitSystem system = getSystem();
            UnitSystem system0 = getSystemOf(baseUnit.symbol);

            if (system0 != system) {
                if (system0 == UnitSystem.Metrics) {
                    val = celsiusToFahrenheit(val);
                } else {
                    val = fahrenheitToCelsius(val);
                }
            }
        }

        return val;
    }
}
