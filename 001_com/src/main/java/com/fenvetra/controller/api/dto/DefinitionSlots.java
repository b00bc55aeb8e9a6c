/*
 * Holds eight PerformanceCounters references in fixed, named slots, each reached only through its
 * own getter and setter pair. No slot is validated or derived from another, so callers decide what
 * each position means and which ones are filled.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.PerformanceCounters;

public class DefinitionSlots {
    /**
     * Every slot starts as null until its setter runs, so readers must allow for empty positions.
     */
    private PerformanceCounters first;
    private PerformanceCounters second;
	private PerformanceCounters third;
	private PerformanceCounters fourth;
	private PerformanceCounters fifth;
	private PerformanceCounters sixth;
	private PerformanceCounters seventh;
	private PerformanceCounters eighth;

    /**
     * Getters hand back the stored object itself rather than a copy, so changes made through it
     * are seen by this holder too.
     */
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

	public PerformanceCounters getThird( ) {
		return third;
	}
	public void setThird( PerformanceCounters third ) {
		this.third = third;
	}

	public PerformanceCounters getFourth( ) {
		return fourth;
	}
	public void setFourth( PerformanceCounters fourth ) {
		this.fourth = fourth;
	}

	public PerformanceCounters getFifth( ) {
		return fifth;
	}
	public void setFifth( PerformanceCounters fifth ) {
		this.fifth = fifth;
	}

	public PerformanceCounters getSixth( ) {
		return sixth;
	}
	public void setSixth( PerformanceCounters sixth ) {
		this.sixth = sixth;
	}

	public PerformanceCounters getSeventh( ) {
		return seventh;
	}
	public void setSeventh( PerformanceCounters seventh ) {
		this.seventh = seventh;
	}

	public PerformanceCounters getEighth( ) {
		return eighth;
	}
	public void setEighth( PerformanceCounters eighth ) {
		this.eighth = eighth;
	}
}
