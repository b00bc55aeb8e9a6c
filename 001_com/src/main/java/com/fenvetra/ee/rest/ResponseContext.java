package com.fenvetra.ee.rest;

/**
 * The state line a server writes ahead of a streamed response: a message and a detail; a payload follows it.
 */
public class ResponseContext {
    private static final char SEPARATOR = '\n';
    private final String message;
    private final String detail;

    private ResponseContext(String message, String detail) {
        this.message = message;
        this.detail = detail;
    }

    public static String encode(String message, String detail) {
        return message + SEPARATOR + detail;
    }

    public static ResponseContext decode(String state) {
        int pos = state.indexOf(SEPARATOR);
        return pos < 0 ? new ResponseContext(state, null) : new ResponseContext(state.substring(0, pos), state.substring(pos + 1));
    }

    public String getMessage() {
        return message;
    }

    public boolean hasPayload() {
        return detail != null;
    }
}
