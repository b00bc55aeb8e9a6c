/*
 * Describes one diagnostic capture as a time window, a data type and two arrays of results: metric
 * data and definition entries. The values are only stored; nothing relates the arrays to the
 * window.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DefinitionEntry;

public class DiagnosticRecord {
	private long startTime;
	private ApplicationDiagnosticDataType dataType;
	private long endTime;

	private MetricData[] metrics;
	private DefinitionEntry[] entries;

	/**
	 * Leaves both times at zero and the type and arrays null, for callers that fill everything
	 * through setters.
	 */
	public DiagnosticRecord() {
	}

	/**
	 * Sets only the window and type; metrics and entries stay null until set, and no check keeps
	 * startTime at or before endTime.
	 */
	public DiagnosticRecord(final long startTime, final ApplicationDiagnosticDataType dataType, final long endTime) {
		this.startTime = startTime;
		this.dataType = dataType;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public ApplicationDiagnosticDataType getDataType() {
		return dataType;
	}

	public void setDataType(ApplicationDiagnosticDataType dataType) {
		this.dataType = dataType;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public MetricData[] getMetrics() {
		return metrics;
	}

	public void setMetrics(MetricData[] metrics) {
		this.metrics = metrics;
	}

	public DefinitionEntry[] getEntries() {
		return entries;
	}

	public void setEntries(DefinitionEntry[] entries) {
		this.entries = entries;
	}
	
}
