package com.fenvetra.ee.agent.util;

/**
 * Number of values added under one key and their running total.
 */
public class CountHolder
{
    private int count;
    private long total;

    public void add(int value)
    {
        count++;
        total += value;
    }

    public int getCount()
    {
        return count;
    }

    public String toDisplayString(int maxLength)
    {
        String text = String.valueOf(total);
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
