package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * The form of the nested configuration block of a service entry.
 */
public enum ServiceConfigDataTypes {
    XML
}
