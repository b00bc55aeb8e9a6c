/*
 * Bundles a DefinitionSlots group with seven independent PerformanceCounters slots, first through
 * seventh, and a start and end time in milliseconds. Each slot has its own getter and setter,
 * declared out of order below but always paired by name, and no slot depends on another.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.PerformanceCounters;

public class TransactionDefinitionSet {
    /**
     * Null until setGroup is called; nothing links it to the counter slots.
     */
    private DefinitionSlots group;
    /**
     * Each of the seven slots may be null independently, so callers reading them must handle a
     * missing slot.
     */
    private PerformanceCounters first;
    private PerformanceCounters second;
    private PerformanceCounters third;
    private PerformanceCounters fourth;
    private PerformanceCounters fifth;
    private PerformanceCounters sixth;
    private PerformanceCounters seventh;
    /**
     * Both times default to 0, and no check keeps start at or before end, so callers that need an
     * ordered range must ensure it.
     */
    private long startTimeMillis;
    private long endTimeMillis;

    public PerformanceCounters getFirst() {
        return this.first;
    }

    public void setFirst(PerformanceCounters first) {
        this.first = first;
    }

    public PerformanceCounters getSecond() {
        return this.second;
    }

    public void setSecond(PerformanceCounters second) {
        this.second = second;
    }

    public PerformanceCounters getFifth() {
        return this.fifth;
    }

    public void setFifth(PerformanceCounters fifth) {
        this.fifth = fifth;
    }

    public PerformanceCounters getSeventh() {
        return this.seventh;
    }

    public void setSeventh(PerformanceCounters seventh) {
        this.seventh = seventh;
    }

    public DefinitionSlots getGroup() {
        return this.group;
    }

    public void setGroup(DefinitionSlots group) {
        this.group = group;
    }

    public void setThird(PerformanceCounters third) {
        this.third = third;
    }

    public PerformanceCounters getThird() {
        return this.third;
    }

    public void setFourth(PerformanceCounters fourth) {
        this.fourth = fourth;
    }

    public PerformanceCounters getFourth() {
        return this.fourth;
    }

    public void setSixth(PerformanceCounters sixth) {
        this.sixth = sixth;
    }

    public PerformanceCounters getSixth() {
        return this.sixth;
    }

    public long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return this.endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }
}
