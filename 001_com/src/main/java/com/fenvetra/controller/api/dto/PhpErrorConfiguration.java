/*
 * ErrorConfiguration subtype whose static getDefaultValue returns a new PhpErrorConfiguration with
 * every field at its default.
 */
package com.fenvetra.controller.api.dto;

public class PhpErrorConfiguration extends ErrorConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    public static PhpErrorConfiguration getDefaultValue()
    {
        return new PhpErrorConfiguration();
    }
}
