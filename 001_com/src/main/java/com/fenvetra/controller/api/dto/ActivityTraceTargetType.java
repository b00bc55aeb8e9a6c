/*
 * Defines five fixed constants naming kinds of activity-trace target.
 */
package com.fenvetra.controller.api.dto;

public enum ActivityTraceTargetType
{
    COLLECTION_ADD_ACCESSOR,
    MAP_PUT_ACCESSOR,
    CONSTRUCTOR_ACCESSOR,
    CACHE_ACCESSOR,
    TRACE_CUSTOM_CLASS_NAME_METHOD;
}
