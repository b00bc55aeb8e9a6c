/*
 * Subclass of AConfigObject that adds only a serialization version number.
 */
package com.fenvetra.controller.api.dto;

public class ComputeCenterType extends AConfigObject
{
    private static final long serialVersionUID = 1L;
}
