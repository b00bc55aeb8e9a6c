package com.fenvetra.ee.util;

/**
 * One-line text of a throwable for error messages and truncated traces; a throwable whose toString fails is
 * named by its class, as ThrowableFormatter.appendTrace does.
 */
public class ThrowableStrings {

    public static String toTraceString(Throwable t) {
        try {
            return String.valueOf(t);
        } catch (Throwable e) {
            return t.getClass().getName();
        }
    }

    public static void appendTrace(StringBuilder sb, Throwable t) {
        sb.append(toTraceString(t));
    }
}
