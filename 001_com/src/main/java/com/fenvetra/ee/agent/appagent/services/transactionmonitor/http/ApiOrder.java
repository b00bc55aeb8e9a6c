package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/**
 * The error message the application handed with the error status of the response on this thread (the error
 * interceptor keeps it while the error is reported); the reporter counts it before reading one from the response.
 */
public class ApiOrder {
    public static boolean enabled;

    private static final ThreadLocal<String> headerErrorMessage = new ThreadLocal<String>();

    public static String getHeaderErrorMessage() {
        return headerErrorMessage.get();
    }

    public static void setHeaderErrorMessage(String message) {
        if (message == null) {
            headerErrorMessage.remove();
        } else {
            headerErrorMessage.set(message);
        }
    }
}
