/*
 * Immutable holder for the inputs of an LDAP group search: name, recursion flag, filter, domain,
 * server, user and password, search base, attributes, group attribute and a result cap.
 */
package com.fenvetra.controller.api.dto;

public class LDAPGroupsQuery
{
    private final String name;
    private final boolean recursive;
    private final String filter;
    private final String domain;
    private final String server;
    private final String user;
    private final String password;
    private final String searchBase;
    private final String attributes;
    private final String groupAttribute;
    /**
     * Boxed Integer rather than int, so null can be passed for the cap.
     */
    private final Integer maxResults;

    /**
     * Assigns each argument to the same-named final field; nothing is checked or defaulted.
     */
    public LDAPGroupsQuery(String name, boolean recursive, String filter, String domain, String server, String user,
            String password, String searchBase, String attributes, String groupAttribute, Integer maxResults)
    {
        this.name = name;
        this.recursive = recursive;
        this.filter = filter;
        this.domain = domain;
        this.server = server;
        this.user = user;
        this.password = password;
        this.searchBase = searchBase;
        this.attributes = attributes;
        this.groupAttribute = groupAttribute;
        this.maxResults = maxResults;
    }
}
