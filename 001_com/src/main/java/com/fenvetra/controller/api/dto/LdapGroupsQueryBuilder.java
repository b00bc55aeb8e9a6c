/*
 * Fluent builder that collects the settings for an LDAPGroupsQuery. Each with method stores one
 * value and returns the same builder, so calls can be chained, and build passes all the stored
 * values to the LDAPGroupsQuery constructor in a fixed order. Values that are never set keep their
 * defaults: null for the strings and false for recursive. The builder keeps its state after build,
 * so one instance can be reused to build several queries.
 */
package com.fenvetra.controller.api.dto;

public class LdapGroupsQueryBuilder {

    private  String name;
    private  boolean recursive;
    private  String filter;
    private  String domain;
    private  String server;
    private  String user;
    private  String password;
    private  String searchBase;
    private  String attributes;
    private String groupAttribute;

    public LdapGroupsQueryBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public LdapGroupsQueryBuilder withRecursive(boolean recursive) {
        this.recursive = recursive;
        return this;
    }


    public LdapGroupsQueryBuilder withFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public LdapGroupsQueryBuilder withDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public LdapGroupsQueryBuilder withServer(String server) {
        this.server = server;
        return this;
    }

    public LdapGroupsQueryBuilder withUser(String user) {
        this.user = user;
        return this;
    }

    public LdapGroupsQueryBuilder withPassword(String password) {
        this.password = password;
        return this;
    }

    public LdapGroupsQueryBuilder withSearchBase(String searchBase) {
        this.searchBase = searchBase;
        return this;
    }

    public LdapGroupsQueryBuilder withAttributes(String attributes) {
        this.attributes = attributes;
        return this;
    }

    public LdapGroupsQueryBuilder withGroupAttribute(String groupAttribute) {
        this.groupAttribute = groupAttribute;
        return this;
    }

    /**
     * The argument order must match the LDAPGroupsQuery constructor; the eleventh argument is
     * always null, and no method here can change it.
     */
    public LDAPGroupsQuery build() {
        return new LDAPGroupsQuery(name,
                recursive,
                filter,
                domain,
                server,
                user,
                password,
                searchBase,
                attributes,
                groupAttribute,
                null);
    }


}
