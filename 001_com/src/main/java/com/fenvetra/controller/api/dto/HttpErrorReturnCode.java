/*
 * Names a range of HTTP return codes by int lower and upper bounds, with a flag to disable the
 * entry.
 */
package com.fenvetra.controller.api.dto;

public class HttpErrorReturnCode implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Both bounds start at 0 and are stored exactly as given; this class never compares them, so
     * 500 and 599 stay 500 and 599.
     */
    private int lowerBound;
    private int upperBound;
    /**
     * False by default, so a fresh entry is not disabled.
     */
    private boolean disable;
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getLowerBound()
    {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound)
    {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound()
    {
        return upperBound;
    }

    public void setUpperBound(int upperBound)
    {
        this.upperBound = upperBound;
    }

    public boolean isDisable()
    {
        return disable;
    }

    public void setDisable(boolean disable)
    {
        this.disable = disable;
    }
}
