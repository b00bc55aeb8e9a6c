/*
 * Holds an int start and end, both 0 by default. Neither setter checks the other value, so start
 * may exceed end.
 */
package com.fenvetra.controller.api.dto;

public class IntRangeDto
{
    private int start;
    private int end;

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        return end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }
}
