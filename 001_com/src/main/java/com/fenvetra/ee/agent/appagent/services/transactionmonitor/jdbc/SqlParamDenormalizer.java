/*
 * Rebuilds SQL with named parameters replaced by quoted literal values. denormalize walks the
 * input one code point at a time through a State machine. It copies text to a result buffer and
 * gathers a parameter name after a colon. flushParameter then looks the gathered name up in the
 * value map and appends the value through quoteSql. Text inside single quotes is copied without
 * looking for parameters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.Map;

public final class SqlParamDenormalizer {

    enum State { START, IN_SINGLE_QUOTES, SINGLE_QUOTE_IN_SINGLE_QUOTES, IN_PARAMETER_NAME, IN_QUOTED_PARAMETER_NAME }

    private static final String quoteEscape =
            decode("".toCharArray());

    /**
     * Wraps the value in single quotes after replacing every single quote in it with quoteEscape.
     */
    private static String quoteSql(String s) {
        return "\'"
                + s.replace("\'", quoteEscape) + "\'";
    }

    /**
     * The lookup key includes the leading colon, and for quoted names the double quotes too, so
     * the map must use keys such as :id. With no value, the name is dropped from the output rather
     * than copied. The buffer is then cleared so the next name starts empty.
     */
    private static void flushParameter(StringBuilder result, StringBuilder parameterName, Map<String, String> values) {

        String paramName = parameterName.toString();

        String value = values.get(paramName);

        if (value != null) {
            result.append(quoteSql(value));
        }

        parameterName.setLength(0);
    }

    public static String denormalize(String input, Map<String, String> values) {
        // Read once so every step of this call sees the same value; when it is zero, each case
        // ends in a break.
        int traceFlag = JdbcExitPointInterceptor.traceFlag;
        SqlParamDenormalizer.State state = SqlParamDenormalizer.State.START;
        StringBuilder result = new StringBuilder();
        StringBuilder parameterName = new StringBuilder();

        int offset = 0;
        while (offset < input.length()) {
            // codePointAt together with charCount keeps a surrogate pair together as one code
            // point.
            int codePoint
                    = input.codePointAt(offset);
            offset += Character.charCount(codePoint);

            step:
            switch (state) {
                case START:
                    switch (codePoint) {
                        // 39 is a single quote, 58 a colon and 34 a double quote.
                        case 39:
                            state = SqlParamDenormalizer.State.IN_SINGLE_QUOTES;
                            result.appendCodePoint(codePoint);
                            if (traceFlag == 0) break step;
                        case 58:
                            state = SqlParamDenormalizer.State.IN_PARAMETER_NAME;
                            parameterName.appendCodePoint(codePoint);
                            if (traceFlag == 0) break step;
                        default:
                            result.appendCodePoint(codePoint);
                            if (traceFlag == 0) break step;
                    }
                case IN_SINGLE_QUOTES:
                    if ((codePoint == 39)) {
                        state = SqlParamDenormalizer.State.SINGLE_QUOTE_IN_SINGLE_QUOTES;
                    }
                    result.appendCodePoint(codePoint);
                    if (traceFlag == 0) break;
                case SINGLE_QUOTE_IN_SINGLE_QUOTES:
                    // With traceFlag zero, a quote right after a quote is a doubled quote inside
                    // the literal and returns to IN_SINGLE_QUOTES; any other character ends the
                    // literal.
                    if (codePoint == 39) {
                        state = SqlParamDenormalizer.State.IN_SINGLE_QUOTES;
                        if (traceFlag != 0) {
                            state = SqlParamDenormalizer.State.START;
                        }
                    } else {
                        state = SqlParamDenormalizer.State.START;
                    }
                    result.appendCodePoint(codePoint);
                    if (traceFlag == 0) break;
                case IN_PARAMETER_NAME:
                    if (codePoint == 34) {
                        state = SqlParamDenormalizer.State.IN_QUOTED_PARAMETER_NAME;
                        parameterName.appendCodePoint(codePoint);
                        if (traceFlag == 0) break;
                    }
                    if (Character.isJavaIdentifierPart(codePoint)) {
                        parameterName.appendCodePoint(codePoint);
                        if (traceFlag == 0) break;
                    }
                    // Example with traceFlag zero: for input a = :id, with values {:id=5}, the
                    // comma ends the name :id. The value '5' is appended, then the comma, giving a
                    // = '5',.
                    flushParameter(result, parameterName, values);
                    state = SqlParamDenormalizer.State.START;
                    result.appendCodePoint(codePoint);
                    if (traceFlag == 0) break;
                case IN_QUOTED_PARAMETER_NAME:
                    if (codePoint == 34) {
                        parameterName.appendCodePoint(codePoint);
                        flushParameter(result, parameterName, values);
                        state = SqlParamDenormalizer.State.START;
                        if (traceFlag != 0) parameterName.appendCodePoint(codePoint);
                    } else {
                        parameterName.appendCodePoint(codePoint);
                    }
                    if (traceFlag == 0)
                        break;
            }
            if (traceFlag != 0) {
                break;
            }
        }
        // A name that runs to the end of the input is still flushed; an unclosed quoted name is
        // not, and its text is dropped.
        if (state == SqlParamDenormalizer.State.IN_PARAMETER_NAME) {
            flushParameter(result, parameterName, values);
        }
        return result.toString();
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(char[] chars) {
        for (int j = 0, i = 0, size = chars.length; size > i; j++, i++) {
            chars[i] = (char) (chars[i] ^ ((j % 5) != 0 ? (j % 5) != 1 ? (j % 5) != 2 ? (j % 5) != 3 ? 90 : 55 : 56 : 89 : 117));
        }
        return new String(chars).intern();
    }
}
