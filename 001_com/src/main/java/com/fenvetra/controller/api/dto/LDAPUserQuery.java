/*
 * Immutable holder for LDAP user search inputs: uid, common name, surname, email, department,
 * organization and a result cap.
 */
package com.fenvetra.controller.api.dto;

public class LDAPUserQuery
{
    private final String uid;
    private final String commonName;
    private final String surname;
    private final String email;
    private final String department;
    private final String organization;
    /**
     * Boxed Integer, so callers may pass null for the result cap.
     */
    private final Integer maxResults;

    public LDAPUserQuery(String uid, String commonName, String surname, String email, String department,
            String organization, Integer maxResults)
    {
        this.uid = uid;
        this.commonName = commonName;
        this.surname = surname;
        this.email = email;
        this.department = department;
        this.organization = organization;
        this.maxResults = maxResults;
    }
}
