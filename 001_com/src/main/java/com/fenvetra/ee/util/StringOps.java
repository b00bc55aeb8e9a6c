/*
 * Package-private helpers over String and StringBuilder: null-aware equality, blank checks and
 * whitespace collapsing on strings, plus edits that change the StringBuilder passed in (reverse,
 * truncate, clear) rather than a copy.
 */
package com.fenvetra.ee.util;

/**
 * String and StringBuilder primitives behind StringUtils.
 */
class StringOps {

    static boolean safeEquals(String value, String other) {
        return value == null ? other == null : value.equals(other);
    }

    static StringBuilder reverse(StringBuilder sb) {
        return sb.reverse();
    }

    static String leftOf(StringBuilder sb, int index) {
        return sb.substring(0, index);
    }

    static int indexOf(StringBuilder sb, String sub) {
        return sb.indexOf(sub);
    }

    static void truncate(StringBuilder sb, int maxLength) {
        if (sb.length() > maxLength) {
            sb.setLength(maxLength);
        }
    }

    static String concat(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            sb.append(s);
        }
        return sb.toString();
    }

    static void clear(StringBuilder sb) {
        sb.setLength(0);
    }

    static boolean isNullOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    static String normalizeSpace(String s) {
        // Trims first, then turns each run of whitespace into one space, so "  a \t\n b " becomes
        // "a b"; null stays null.
        return s == null ? null : s.trim().replaceAll("\\s+", " ");
    }
}
