/*
 * The kinds of test StringMatch can apply to a string.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public enum StringMatchType
{
    STARTSWITH,
    EQUALS,
    CONTAINS,
    INLIST,
    ENDSWITH,
    REGEX;
}
