/*
 * Renders a throwable's full stack trace, causes included, as a string by printing it into an
 * in-memory writer.
 */
package com.fenvetra.ee.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text form of a throwable for messages.
 */
public final class ExceptionFormatter {
    private ExceptionFormatter() {
    }

    public static String formatThrowable(Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        throwable.printStackTrace(writer);
        writer.flush();
        return text.toString();
    }
}
