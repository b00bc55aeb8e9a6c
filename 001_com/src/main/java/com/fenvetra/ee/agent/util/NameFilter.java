package com.fenvetra.ee.agent.util;

/**
 * Declares a single test, accepts, which gives a boolean for a string value.
 */
public abstract interface NameFilter extends StringBuilderUtil
{
    public abstract boolean accepts(String value);
}
