/*
 * Holds a single name, set when constructed and readable within its package.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.binary.remoting;

public class NamingSchemeDescriptor
{
    final String name;

    public NamingSchemeDescriptor(String name)
    {
        this.name = name;
    }
}
