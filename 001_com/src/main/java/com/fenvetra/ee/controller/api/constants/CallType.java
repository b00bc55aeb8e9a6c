/*
 * Fifteen call types; ordinal() and compareTo follow this declaration order, so inserting a
 * constant shifts later ordinals.
 */
package com.fenvetra.ee.controller.api.constants;

public enum CallType
{
    POJO,
    POCO,
    JRUBY,
    COLD_FUSION_FUNCTION,
    COLD_FUSION_SCRIPT,
    SPRING_BEAN,
    DB_CONNECTION,
    JDBC_DATASOURCE,
    THRIFT,
    EJB,
    STRUTS_ACTION,
    SERVLET,
    JMS_MESSAGE_LISTENER,
    MESSAGE,
    WEB_SERVICE;
}
