/*
 * Seven entity types, from application component nodes to backends.
 */
package com.fenvetra.ee.controller.api.constants;

public enum EntityType
{
    APPLICATION_COMPONENT_NODE,
    JMX_CONFIG,
    BUSINESS_TRANSACTION,
    ERROR,
    RULE,
    BACKEND,
    APPLICATION_COMPONENT;
}
