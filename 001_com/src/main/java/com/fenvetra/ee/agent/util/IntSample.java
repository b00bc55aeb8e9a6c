package com.fenvetra.ee.agent.util;

/**
 * One entry of an int array being iterated: its position and its value.
 */
public final class IntSample
{
    public int count;
    public int value;
}
