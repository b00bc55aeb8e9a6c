package com.fenvetra.ee.rest.controller.request;

/**
 * Whether server certificates are also checked against the JVM's default trust store.
 */
public enum TrustManagerShouldDoDefaultValidation {
    UNSPECIFIED,
    TRUE,
    FALSE;

    /** The value an SSL-options setting names; an unset or unknown setting leaves it unspecified. */
    public static TrustManagerShouldDoDefaultValidation from(String option) {
        for (TrustManagerShouldDoDefaultValidation value : values()) {
            if (value.name().equalsIgnoreCase(option)) {
                return value;
            }
        }
        return UNSPECIFIED;
    }
}
