/*
 * Holds three fixed integer resource identifiers as public constants.
 */
package app.ids;

public final class ResIds {

    public static final int resIdFirst = 2130968624;
    public static final int resIdSecond = 2130969127;
    public static final int resIdThird = 2130969335;

}
