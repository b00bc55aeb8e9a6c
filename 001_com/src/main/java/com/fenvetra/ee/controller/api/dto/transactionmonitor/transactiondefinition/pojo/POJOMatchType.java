/*
 * Ways a POJO rule can pick classes; POJOMatchTypeParser and its three wrappers map a trimmed
 * constant name to one of them.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

public enum POJOMatchType
{
    MATCHES_CLASS,
    IMPLEMENTS_INTERFACE,
    INHERITS_FROM_CLASS,
    HAS_CLASS_ANNOTATION,
    CLASS_MATCH,
    CLASS_MATCH_2,
    CLASS_NAME,
    CLASS_PATTERN,
    CLASS_VALUE,
    CLASS_VALUE_SUFFIX,
    CLASS_SUFFIX,
    CLASS_CONTAINS;
}
