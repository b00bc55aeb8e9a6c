/*
 * Pairs a numeric id with an array of NameValuePair. The constructor and setPairs keep the array
 * they are given, and getPairs returns that same array, so edits made through it change this
 * object.
 */
package com.fenvetra.controller.api.dto;

public class NameValueSet
{
    public NameValueSet()
    {
    }

    public NameValueSet(long id, NameValuePair pairs[])
    {
        this.id = id;
        this.pairs = pairs;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public NameValuePair[] getPairs()
    {
        return pairs;
    }

    public void setPairs(NameValuePair pairs[])
    {
        this.pairs = pairs;
    }

    private long id;
    private NameValuePair pairs[];
}
