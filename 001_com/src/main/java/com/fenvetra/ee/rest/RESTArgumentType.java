package com.fenvetra.ee.rest;

/**
 * The type of the values of a map argument or of name/value fields.
 */
public enum RESTArgumentType {
    STRING
}
