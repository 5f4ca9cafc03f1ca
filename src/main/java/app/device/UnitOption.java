/*
 * Holds a unit symbol with an optional min, max and step, where NaN marks a field that is not set.
 * It round-trips through the comma-separated form "symbol,min,max,step" that Unit embeds in its
 * pipe-separated string.
 */
package app.device;

public class UnitOption {
    public String symbol;
    public double min;
    public double max;
    public double step;

    public UnitOption(String name) {
        symbol = name;
        min = Double.NaN;
        max = Double.NaN;
        step = Double.NaN;
    }

    private UnitOption(String name, double min, double max, double step) {
        this.symbol = name;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    /**
     * Missing or empty fields stay NaN, and numbers are read with the US formatter, so
     * "[degF],32,,1" gives min 32, max NaN and step 1. Text that does not parse also gives NaN.
     */
    public static UnitOption parse(String str) {
        String[] s1 = str.split(",");
        String name = s1[0];
        double min = Double.NaN;
        double max = Double.NaN;
        double step = Double.NaN;

        if (s1.length > 1) {
            String s2 = s1[1];

            min = s2.length() > 0 ? NumberHelper.parseDouble(s2) : Double.NaN;
        }

        if (s1.length > 2) {
            String s2 = s1[2];

            max = s2.length() > 0 ? NumberHelper.parseDouble(s2) : Double.NaN;
        }

        if (s1.length > 3) {
            String s2 = s1[3];

            step = s2.length() > 0 ? NumberHelper.parseDouble(s2) : Double.NaN;
        }

        return new UnitOption(name, min, max, step);
    }

    /**
     * Always writes all four fields and leaves unset ones empty, so new UnitOption("Cel") gives
     * "Cel,,,". String.split drops those trailing empty fields when parse reads the text back.
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();

        res.append(symbol);
        res.append(',');

        if (!Double.isNaN(min)) {
            res.append(NumberHelper.formatLocale(min));
        }

        res.append(',');

        if (!Double.isNaN(max)) {
            res.append(NumberHelper.formatLocale(max));
        }

        res.append(',');

        if (!Double.isNaN(step)) {
            res.append(NumberHelper.formatLocale(step));
        }

        return res.toString();
    }
}
