/*
 * Five SQL statement kinds: delete, insert, query, update and callable.
 */
package com.fenvetra.ee.controller.api.constants;

public enum SQLStatementType
{
    DELETE,
    INSERT,
    QUERY,
    UPDATE,
    CALLABLE;
}
