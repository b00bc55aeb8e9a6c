/*
 * Describes an inclusive range of HTTP codes and whether a code in it counts as an error. A static
 * default code, changeable at runtime, yields a default rule that runs up to 599.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

/**
 * A range of HTTP response codes reported as errors, or ignored when the rule is disabled.
 * Without configured rules the default rule reports codes from the default error code up.
 */
public class HttpErrorCodeRule
{
    private static final int MAX_ERROR_CODE = 599;
    /**
     * Volatile, so a default set on one thread is seen by rules built on others. A value of zero
     * or below turns the default off.
     */
    private static volatile int defaultErrorCode = 400;

    private final String name;
    private final int lowerBound;
    private final int upperBound;
    private final boolean disabled;

    public HttpErrorCodeRule(String name, int lowerBound, int upperBound, boolean disabled) {
        this.name = name;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.disabled = disabled;
    }

    public static int getDefaultErrorCode() {
        return defaultErrorCode;
    }

    public static void setDefaultErrorCode(int errorCode) {
        defaultErrorCode = errorCode;
    }

    public static boolean isDefaultActive() {
        return defaultErrorCode > 0;
    }

    public static HttpErrorCodeRule getDefaultRule() {
        // Example: with default 400 the rule is named "400", covers 400-599 and is active. With
        // default 0 it covers 0-599 and is disabled.
        return new HttpErrorCodeRule(String.valueOf(defaultErrorCode), defaultErrorCode, MAX_ERROR_CODE, !isDefaultActive());
    }

    public static HttpErrorCodeRule forResponseCode(int code) {
        // Gives a one-code rule named after the code when the code lies in the default range, else
        // null. For example, 404 under default 400 gives 404[404-404], and 302 gives null.
        return getDefaultRule().matches(code) ? new HttpErrorCodeRule(String.valueOf(code), code, code, false) : null;
    }

    public String getName() {
        return name;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean matches(int code) {
        return code >= lowerBound && code <= upperBound;
    }

    public boolean isActive() {
        return !disabled;
    }

    /**
     * isIgnored and isMarkedAsError read the same disabled flag from opposite sides.
     */
    public boolean isIgnored() {
        return disabled;
    }

    public boolean isMarkedAsError() {
        return !disabled;
    }

    @Override
    public String toString() {
        return name + "[" + lowerBound + "-" + upperBound + "]";
    }
}
