/*
 * Serializable pair of integer warning and critical limits, each with its own enabled flag.
 * Neither constructor nor any setter checks that the warning limit lies below the critical one.
 */
package com.fenvetra.controller.api.dto;

public class Threshold implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private int warningThreshold;
    private int criticalThreshold;
    /**
     * Field initializers run under both constructors, so every new Threshold has both limits
     * enabled until a setter turns one off.
     */
    private boolean warningThresholdEnabled = true;
    private boolean criticalThresholdEnabled = true;

    /**
     * Leaves both limits at 0, with both still enabled.
     */
    public Threshold()
    {
    }

    /**
     * For example, new Threshold(70, 90) gives warning 70 and critical 90, both enabled.
     */
    public Threshold(int warningThreshold, int criticalThreshold)
    {
        this.warningThreshold = warningThreshold;
        this.criticalThreshold = criticalThreshold;
    }

    public int getWarningThreshold()
    {
        return warningThreshold;
    }

    public void setWarningThreshold(int warningThreshold)
    {
        this.warningThreshold = warningThreshold;
    }

    public int getCriticalThreshold()
    {
        return criticalThreshold;
    }

    public void setCriticalThreshold(int criticalThreshold)
    {
        this.criticalThreshold = criticalThreshold;
    }

    public boolean isWarningThresholdEnabled()
    {
        return warningThresholdEnabled;
    }

    public void setWarningThresholdEnabled(boolean warningThresholdEnabled)
    {
        this.warningThresholdEnabled = warningThresholdEnabled;
    }

    public boolean isCriticalThresholdEnabled()
    {
        return criticalThresholdEnabled;
    }

    public void setCriticalThresholdEnabled(boolean criticalThresholdEnabled)
    {
        this.criticalThresholdEnabled = criticalThresholdEnabled;
    }
}
