/*
 * Mutable container that groups page results into primary, secondary and tertiary sets:
 * DefaultEventRecord arrays for pages, ExtendedMetricDataSet arrays for entries and
 * PagePerformanceSummary arrays for summaries. Every field starts null through the empty
 * constructor. Getters and setters hand over the array references themselves, so a caller that
 * changes an array it passed in or got back also changes what this object holds.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.eumcloud.PagePerformanceSummary;

public class PerformanceSummaryGroups {

	private DefaultEventRecord[] primaryPages;
	
	private DefaultEventRecord[] secondaryPages;
	
	private DefaultEventRecord[] tertiaryPages;
	
	private ExtendedMetricDataSet[] primaryEntries;
	
	private ExtendedMetricDataSet[] secondaryEntries;
	
	private ExtendedMetricDataSet[] tertiaryEntries;
	
	/**
	 * Summaries have only primary and secondary sets, unlike pages and entries, which also have a
	 * tertiary set.
	 */
	private PagePerformanceSummary[] primarySummaries;
	
	private PagePerformanceSummary[] secondarySummaries;
	
	/**
	 * Does nothing beyond the field defaults; any array that is read before its setter is called
	 * comes back null.
	 */
	public PerformanceSummaryGroups(){
		
	}

	public DefaultEventRecord[] getPrimaryPages() {
		return primaryPages;
	}

	public void setPrimaryPages(DefaultEventRecord[] primaryPages) {
		this.primaryPages = primaryPages;
	}

	public DefaultEventRecord[] getSecondaryPages() {
		return secondaryPages;
	}

	public void setSecondaryPages(DefaultEventRecord[] secondaryPages) {
		this.secondaryPages = secondaryPages;
	}

	public DefaultEventRecord[] getTertiaryPages() {
		return tertiaryPages;
	}

	public void setTertiaryPages(DefaultEventRecord[] tertiaryPages) {
		this.tertiaryPages = tertiaryPages;
	}

	public ExtendedMetricDataSet[] getPrimaryEntries() {
		return primaryEntries;
	}

	public void setPrimaryEntries(ExtendedMetricDataSet[] primaryEntries) {
		this.primaryEntries = primaryEntries;
	}

	public ExtendedMetricDataSet[] getSecondaryEntries() {
		return secondaryEntries;
	}

	public void setSecondaryEntries(ExtendedMetricDataSet[] secondaryEntries) {
		this.secondaryEntries = secondaryEntries;
	}

	public ExtendedMetricDataSet[] getTertiaryEntries() {
		return tertiaryEntries;
	}

	public void setTertiaryEntries(ExtendedMetricDataSet[] tertiaryEntries) {
		this.tertiaryEntries = tertiaryEntries;
	}

	public PagePerformanceSummary[] getPrimarySummaries() {
		return primarySummaries;
	}

	public void setPrimarySummaries(PagePerformanceSummary[] primarySummaries) {
		this.primarySummaries = primarySummaries;
	}

	public PagePerformanceSummary[] getSecondarySummaries() {
		return secondarySummaries;
	}

	public void setSecondarySummaries(PagePerformanceSummary[] secondarySummaries) {
		this.secondarySummaries = secondarySummaries;
	}

}
