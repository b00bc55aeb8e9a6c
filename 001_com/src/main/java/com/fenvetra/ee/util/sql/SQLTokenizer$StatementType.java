package com.fenvetra.ee.util.sql;

/**
 * The kind of a SQL statement, as its first keyword shows it.
 */
public enum SQLTokenizer$StatementType {
    QUERY, INSERT, UPDATE, DELETE, CALLABLE, DDL, OTHER
}
