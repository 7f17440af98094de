/*
 * Maps the three integer speed-unit codes to short text labels, with a fallback label for any
 * other code.
 */
package ble.units;

public final class SpeedUnits {

    public static final int UNITS_M_S  = 1;
    public static final int UNITS_KM_H = 2;
    public static final int UNITS_MPH  = 3;

    public static String unitLabel(int units) {
        switch (units) {
            case UNITS_M_S:
                return "M_S";
            case UNITS_KM_H:
                return "KM_H";
            case UNITS_MPH:
                return "MPH";
            // Any other value, such as 0 or 4, returns the text "null" rather than a null
            // reference.
            default:
                return "null";
        }
    }
}
