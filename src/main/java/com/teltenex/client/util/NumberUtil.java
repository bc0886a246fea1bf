package com.teltenex.client.util;

/**
 * Lenient number parsing and formatting.
 */
public class NumberUtil {
    /**
     * Null or text that is not an int ("abc", "250.0") gives defaultValue.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "" for null, otherwise String.valueOf.
     */
    public static String toStringSafe(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Division rounded up, for non-negative dividends: divideCeil(4, 3) is 2.
     */
    public static int divideCeil(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }
}
