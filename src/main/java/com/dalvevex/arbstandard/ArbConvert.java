/*
 * Parses trimmed text into an int or double, giving 0 for null, empty or unparsable text: " 12 "
 * gives 12, and "1.5" as an int gives 0.
 */
package com.dalvevex.arbstandard;

public class ArbConvert {
    public static int StrToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double StrToDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String trimAll(String text) {
        return text.trim();
    }
}
