package com.fenvetra.ee.util;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADStackTraceElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADThrowable;

/**
 * Formats reported throwables (class name, then one frame line per frame) the way ThrowableFormatter formats live
 * ones, with its frame and cause prefixes; the causes following it in the reported chain are appended after it,
 * each with all its frames.
 */
public class ThrowableFormatterBase {
    private static final String CAUSED_BY = ThrowableFormatter.messages[6];
    private static final String AT = ThrowableFormatter.messages[3];

    public static void appendFormatted(StringBuilder sb, String title, ADThrowable throwable, ADStackTraceElement[] elements,
                                       int numFrames, boolean boldFirst, ADThrowable[] causes, int nextCausePos, char newline) {
        if (title != null)
            sb.append(title).append(newline);
        if (boldFirst)
            sb.append("<b>").append(throwable.getClassName()).append("</b>");
        else
            sb.append(throwable.getClassName());
        sb.append(newline);
        int n = elements == null ? 0 : Math.min(numFrames, elements.length);
        for (int i = 0; i < n; i++) {
            ADStackTraceElement e = elements[i];
            sb.append('\t').append(AT).append(e.getClassName()).append('.').append(e.getMethodName()).append('(');
            if (e.getFileName() != null) {
                sb.append(e.getFileName());
                if (e.getLineNumber() >= 0)
                    sb.append(':').append(e.getLineNumber());
            }
            sb.append(')').append(newline);
        }
        if (causes != null && nextCausePos < causes.length) {
            ADThrowable cause = causes[nextCausePos];
            ADStackTraceElement[] frames = cause.getAdStackTraceElements();
            sb.append(CAUSED_BY);
            appendFormatted(sb, null, cause, frames, frames == null ? 0 : frames.length, false, causes, nextCausePos + 1, newline);
        }
    }
}
