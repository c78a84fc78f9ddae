package it.valsavik.ambrogiocore.library.utility;

public class Utils {
    /**
     * Clamps value to the range min..max.
     */
    public static float range(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
