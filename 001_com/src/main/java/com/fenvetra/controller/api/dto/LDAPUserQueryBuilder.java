/*
 * Collects up to six LDAP user search attributes through chained with-calls, each storing its
 * value and returning the same builder; build then passes them to LDAPUserQuery.
 */
package com.fenvetra.controller.api.dto;

public class LDAPUserQueryBuilder {
    private String uid;
    private String commonName;
    private String surname;
    private String email;
    private String department;
    private String organization;

    public LDAPUserQueryBuilder withUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LDAPUserQueryBuilder withCommonName(String commonName) {
        this.commonName = commonName;
        return this;
    }

    public LDAPUserQueryBuilder withSurname(String surname) {
        this.surname = surname;
        return this;
    }

    public LDAPUserQueryBuilder withEmail(String email) {
        this.email = email;
        return this;
    }

    public LDAPUserQueryBuilder withDepartment(String department) {
        this.department = department;
        return this;
    }

    public LDAPUserQueryBuilder withOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    /**
     * Attributes never set stay null. Arguments go in declaration order with null as the seventh,
     * and the builder keeps its values, so later builds reuse them.
     */
    public LDAPUserQuery build() {
        return new LDAPUserQuery(this.uid, this.commonName, this.surname, this.email, this.department, this.organization, null);
    }
}
