/*
 * Ways to correlate events; REQUEST_GUID is the only one declared.
 */
package com.fenvetra.ee.controller.api.constants;

public enum EventCorrelationType
{
    REQUEST_GUID;
}
