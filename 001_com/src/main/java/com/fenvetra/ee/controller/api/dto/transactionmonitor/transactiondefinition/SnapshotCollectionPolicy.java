/*
 * A plain settings bean for when transaction snapshots are collected: a periodic interval, every
 * Nth occurrence, on SLA violation, and outlier attempts. Each setter stores its value exactly as
 * given, with no range checks and no link between fields. A new policy therefore starts with every
 * flag false and every number zero until it is set. Callers must handle zero or negative values
 * themselves.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class SnapshotCollectionPolicy implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The fields come in groups, each a boolean switch followed by its numbers; a number is kept
     * even while its switch is false, so turning the switch back on restores the earlier setting.
     */
    private boolean collectSnapshotForEveryNMinutesEnabled;
    private int minuteFrequency;
    private boolean occuranceSnapshotCollectionEnabled;
    private int nthOccurance;
    private boolean collectSnapshotOnSLAViolationEnabled;
    private int numberOfSnapshotsToCollectOnSLAViolation;
    private int onSLAViolationSnapshotCollectionDurationInMinutes;
    /**
     * Nothing here limits these percentages to 0–100; a value such as 150 is stored unchanged.
     */
    private int automaticSlowVolumePercentageThreshold;
    private int automaticErrorVolumePercentageThreshold;
    /**
     * Stored independently of collectSnapshotOnSLAViolationEnabled; this class never checks the
     * two together.
     */
    private boolean collectOutliersOnlyOnSLAViolation;
    private int maxAttemptsForOutliersOnSLAViolation;

    public boolean isCollectSnapshotForEveryNMinutesEnabled()
    {
        return collectSnapshotForEveryNMinutesEnabled;
    }

    public void setCollectSnapshotForEveryNMinutesEnabled(boolean collectSnapshotForEveryNMinutesEnabled)
    {
        this.collectSnapshotForEveryNMinutesEnabled = collectSnapshotForEveryNMinutesEnabled;
    }

    public int getMinuteFrequency()
    {
        return minuteFrequency;
    }

    public void setMinuteFrequency(int minuteFrequency)
    {
        this.minuteFrequency = minuteFrequency;
    }

    public boolean isOccuranceSnapshotCollectionEnabled()
    {
        return occuranceSnapshotCollectionEnabled;
    }

    public void setOccuranceSnapshotCollectionEnabled(boolean occuranceSnapshotCollectionEnabled)
    {
        this.occuranceSnapshotCollectionEnabled = occuranceSnapshotCollectionEnabled;
    }

    public int getNthOccurance()
    {
        return nthOccurance;
    }

    public void setNthOccurance(int nthOccurance)
    {
        this.nthOccurance = nthOccurance;
    }

    public boolean isCollectSnapshotOnSLAViolationEnabled()
    {
        return collectSnapshotOnSLAViolationEnabled;
    }

    public void setCollectSnapshotOnSLAViolationEnabled(boolean collectSnapshotOnSLAViolationEnabled)
    {
        this.collectSnapshotOnSLAViolationEnabled = collectSnapshotOnSLAViolationEnabled;
    }

    public int getNumberOfSnapshotsToCollectOnSLAViolation()
    {
        return numberOfSnapshotsToCollectOnSLAViolation;
    }

    public void setNumberOfSnapshotsToCollectOnSLAViolation(int numberOfSnapshotsToCollectOnSLAViolation)
    {
        this.numberOfSnapshotsToCollectOnSLAViolation = numberOfSnapshotsToCollectOnSLAViolation;
    }

    public int getOnSLAViolationSnapshotCollectionDurationInMinutes()
    {
        return onSLAViolationSnapshotCollectionDurationInMinutes;
    }

    public void setOnSLAViolationSnapshotCollectionDurationInMinutes(int onSLAViolationSnapshotCollectionDurationInMinutes)
    {
        this.onSLAViolationSnapshotCollectionDurationInMinutes = onSLAViolationSnapshotCollectionDurationInMinutes;
    }

    public int getAutomaticSlowVolumePercentageThreshold()
    {
        return automaticSlowVolumePercentageThreshold;
    }

    public void setAutomaticSlowVolumePercentageThreshold(int automaticSlowVolumePercentageThreshold)
    {
        this.automaticSlowVolumePercentageThreshold = automaticSlowVolumePercentageThreshold;
    }

    public int getAutomaticErrorVolumePercentageThreshold()
    {
        return automaticErrorVolumePercentageThreshold;
    }

    public void setAutomaticErrorVolumePercentageThreshold(int automaticErrorVolumePercentageThreshold)
    {
        this.automaticErrorVolumePercentageThreshold = automaticErrorVolumePercentageThreshold;
    }

    public boolean isCollectOutliersOnlyOnSLAViolation()
    {
        return collectOutliersOnlyOnSLAViolation;
    }

    public void setCollectOutliersOnlyOnSLAViolation(boolean collectOutliersOnlyOnSLAViolation)
    {
        this.collectOutliersOnlyOnSLAViolation = collectOutliersOnlyOnSLAViolation;
    }

    public int getMaxAttemptsForOutliersOnSLAViolation()
    {
        return maxAttemptsForOutliersOnSLAViolation;
    }

    public void setMaxAttemptsForOutliersOnSLAViolation(int maxAttemptsForOutliersOnSLAViolation)
    {
        this.maxAttemptsForOutliersOnSLAViolation = maxAttemptsForOutliersOnSLAViolation;
    }
}
