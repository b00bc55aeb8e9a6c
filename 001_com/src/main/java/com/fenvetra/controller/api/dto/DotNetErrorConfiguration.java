/*
 * ErrorConfiguration subtype with no extra fields; getDefaultDotNetValue returns a fresh instance
 * with every inherited field at its Java default.
 */
package com.fenvetra.controller.api.dto;

public class DotNetErrorConfiguration extends ErrorConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    public static DotNetErrorConfiguration getDefaultDotNetValue()
    {
        return new DotNetErrorConfiguration();
    }
}
