/*
 * Enum declared with no constants, so it has no values to select.
 */
package com.fenvetra.controller.api.dto;

public enum Permission
{
    ;
}
