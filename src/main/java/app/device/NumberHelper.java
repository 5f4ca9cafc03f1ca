package app.device;

import android.nfc.FormatException;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Various helper functions to deal with numbers.
 */
public final class NumberHelper {
    /**
     * Shared US-locale formatter with grouping turned off, so written numbers such as 1234.5 come
     * out without separators and parse back the same way.
     */
    static private final NumberFormat formatter = NumberFormat.getInstance(Locale.US);

    static {
        formatter.setGroupingUsed(false);
    }

    /**
     * Example: val 21.37, step 0.5 gives round(42.74) = 43, which is 21.5.
     */
    public static double roundToStep(double val, double step) { return Math.round(val / step) * step; }

    public static double parseDouble(String str) {
        return parseWith(formatter, str);
    }

    /**
     * Uses the default locale, so input such as "1,5" is read according to the user's settings
     * rather than US rules.
     */
    public static double parseNumber(String str) {
        return parseWith(NumberFormat.getNumberInstance(), str);
    }

    /**
     * Empty or unparseable text throws. Anything else is rounded to the nearest integer, so "2.5"
     * gives 3.
     */
    public static int parseInt(String str) throws FormatException {
        double value = parseWith(formatter, str);

        if (Double.isNaN(value)) {
            throw new FormatException("QWHANumberHelper.parseInt");
        }

        return (int) Math.round(value);
    }

    public static String formatLocale(double value) {
        return formatter.format(value);
    }

    public static String formatInt(int value) {
        return formatter.format(value);
    }

    public static String formatNumber(double value) {
        NumberFormat formatter = NumberFormat.getNumberInstance();

        return formatter.format(value);
    }

    public static String formatToStep(double value, double step) {
        NumberFormat formatter = NumberFormat.getNumberInstance();

        return formatRounded(formatter, value, step);
    }

    public static String formatToStepUs(double value, double step) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);

        return formatRounded(formatter, value, step);
    }

    /**
     * Null, empty and unparseable input all come back as NaN. NumberFormat.parse reads a leading
     * number, so "12abc" gives 12.
     */
    private static double parseWith(NumberFormat formatter, String str) {
        if (str == null || str.length() == 0) {
            return Double.NaN;
        }

        try {
            Number value = formatter.parse(str);

            return value.doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * The number of fraction digits comes from the step. Example: value 21.37 with step 0.5 gives
     * one digit and "21.5".
     */
    private static String formatRounded(NumberFormat formatter, double value, double step) {
        formatter.setGroupingUsed(false);

        int precision = precisionOf(step);

        formatter.setMinimumFractionDigits(precision);
        formatter.setMaximumFractionDigits(precision);

        double res = roundToStep(value, step);

        return formatter.format(res);
    }

    /**
     * Counts the times the magnitude can be divided by ten before it rounds to zero. Example: 123
     * gives 3.
     */
    private static int countDigits(double value) {
        value = value < 0 ? -value : value;
        int count = 0;

        while (Math.round(value) != 0) {
            value /=  10;
            count++;
        }

        return count;
    }

    /**
     * Returns how many decimal places the step needs, capped at 14. Examples: 0.25 gives 2, 0.1
     * gives 1, 1 gives 0.
     */
    private static int precisionOf(double value) {
        double current = value < 0 ? -value : value;

        // The tolerance starts at 10^-(14 - integer digits) and grows tenfold each round. Binary
        // rounding noise then ends the loop instead of adding digits.
        final int maxDigits = 14;
        int digits = maxDigits - countDigits((long) current);
        double step = 1;

        for (int i = 0; i < digits; i++) {
            step /= 10;
        }

        int precision = 0;

        while (precision < maxDigits) {
            // The gap is measured to the nearest integer, not the floor. For 2.5 this gives 0.5,
            // and the next round still gives 5.0 and stops.
            double delta = current - Math.round(current);

            delta = Math.abs(delta);

            if (delta <= step) {
                break;
            }

            current = delta * 10;

            step *= 10;
            precision++;
        }

        return precision;
    }
}
