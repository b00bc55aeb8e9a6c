/*
 * Empty class that declares no fields or methods of its own.
 */
package com.fenvetra.controller.api.dto;

public class TimeRangeSpecifier
{
}
