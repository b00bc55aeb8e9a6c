package com.fenvetra.ee.agent.util;

/**
 * Marker of the string filters.
 */
public interface StringBuilderUtil
{
}
