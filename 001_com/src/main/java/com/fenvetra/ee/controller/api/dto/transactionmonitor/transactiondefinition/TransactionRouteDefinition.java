package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.ThresholdCounts;

public class TransactionRouteDefinition 
{
	private long routeKey;
	private TransactionLocation origin;
	private PerformanceCounters source;
	private PerformanceCounters destination;
	private boolean reversible;
	private ThresholdCounts mode;
	
	/**
	 * @return the mode
	 */
	public ThresholdCounts getMode ()
	{
		return this.mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode (ThresholdCounts mode)
	{
		this.mode = mode;
	}
	/**
	 * @return the reversible
	 */
	public boolean isReversible ()
	{
		return this.reversible;
	}
	/**
	 * @param reversible the reversible to set
	 */
	public void setReversible (boolean reversible)
	{
		this.reversible = reversible;
	}
	/**
	 * @return the routeKey
	 */
	public long getRouteKey ()
	{
		return this.routeKey;
	}
	/**
	 * @param routeKey the routeKey to set
	 */
	public void setRouteKey (long routeKey)
	{
		this.routeKey = routeKey;
	}
	/**
	 * @return the origin
	 */
	public TransactionLocation getOrigin ()
	{
		return this.origin;
	}
	/**
	 * @param origin the origin to set
	 */
	public void setOrigin (TransactionLocation origin)
	{
		this.origin = origin;
	}
	/**
	 * @return the source
	 */
	public PerformanceCounters getSource ()
	{
		return this.source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource (PerformanceCounters source)
	{
		this.source = source;
	}
	/**
	 * @return the destination
	 */
	public PerformanceCounters getDestination ()
	{
		return this.destination;
	}
	/**
	 * @param destination the destination to set
	 */
	public void setDestination (PerformanceCounters destination)
	{
		this.destination = destination;
	}
		
}
