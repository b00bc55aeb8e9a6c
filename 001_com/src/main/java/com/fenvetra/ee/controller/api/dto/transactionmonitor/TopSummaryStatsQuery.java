package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.TopSummaryStatsFrequency;
import com.fenvetra.controller.api.dto.TimeRangeSpecifier;
import com.fenvetra.controller.api.dto.CustomMessageReceiverInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsFilter.TssCacheControl;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionFlowItemIdentifier;

/**
 * A set of parameters used to query for top summary stats of a specified type.
 */
public class TopSummaryStatsQuery implements CustomMessageReceiverInterceptor{
	private String name;
	int resultLimit;
	private EntityType entityType;
	private TimeRangeSpecifier timeRange;
	private TransactionFlowItemIdentifier flowItem;
	private long callIds[];
	private long counts[];
	private long durations[];
	private TopSummaryStatsFrequency frequency;
	public TopSummaryStatsFrequency getFrequency() {
		return frequency;
	}


	public void setFrequency(TopSummaryStatsFrequency frequency) {
		this.frequency = frequency;
	}


	public TssCacheControl getCacheControl() {
		return cacheControl;
	}


	public void setCacheControl(TssCacheControl cacheControl) {
		this.cacheControl = cacheControl;
	}


	private TssCacheControl cacheControl = TssCacheControl.ALL;

	
	
	/**
	 * @return the durations
	 */
	public long[] getDurations() {
		return durations;
	}


	/**
	 * @param durations the durations to set
	 */
	public void setDurations(long[] durations) {
		this.durations = durations;
	}


	/**
	 * @return the counts
	 */
	public long[] getCounts() {
		return counts;
	}


	/**
	 * @param counts the counts to set
	 */
	public void setCounts(long[] counts) {
		this.counts = counts;
	}


	/**
	 * @return the callIds
	 */
	public long[] getCallIds() {
		return callIds;
	}


	/**
	 * @param callIds the callIds to set
	 */
	public void setCallIds(long[] callIds) {
		this.callIds = callIds;
	}


	/**
	 * @return the flowItem
	 */
	public TransactionFlowItemIdentifier getFlowItem() {
		return flowItem;
	}


	/**
	 * @param flowItem the flowItem to set
	 */
	public void setFlowItem(TransactionFlowItemIdentifier flowItem) {
		this.flowItem = flowItem;
	}


	/**
	 * @return the name
	 */
	public String getName() 
	{
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the timeRange
	 */
	public TimeRangeSpecifier getTimeRange() {
		return timeRange;
	}


	/**
	 * @param timeRange the timeRange to set
	 */
	public void setTimeRange(TimeRangeSpecifier timeRange) {
		this.timeRange = timeRange;
	}


	/**
	 * @return the resultLimit
	 */
	public int getResultLimit() {
		return resultLimit;
	}


	/**
	 * @param maxResults the resultLimit to set
	 */
	public void setResultLimit(int maxResults) {
		this.resultLimit = maxResults;
	}


	/**
	 * @return the entityType
	 */
	public EntityType getEntityType() {
		return entityType;
	}


	/**
	 * @param entityType the entityType to set
	 */
	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public Object copy() throws Exception {
		TopSummaryStatsQuery copy = new TopSummaryStatsQuery();
		return apply(copy);
	}

	/**
	 * Applies values to the {@code dest} object. The frequency is not copied.
	 * @param dest
	 * @return the {@code dest} object
	 * @throws IllegalArgumentException if {@code dest} isn't of the same type as the instance. 
	 */
	public Object apply(Object dest) throws Exception {
		if(!dest.getClass().getName().equals(getClass().getName())) throw new IllegalArgumentException(errorMessage);
		
		TopSummaryStatsQuery copy = (TopSummaryStatsQuery) dest;
		copy.setTimeRange(getTimeRange());
		copy.setDurations(getDurations());
		copy.setCounts(getCounts());
		copy.setCallIds(getCallIds());
		copy.setEntityType(getEntityType());
		copy.setResultLimit(getResultLimit());
		copy.setName(getName());
		copy.setFlowItem(getFlowItem());
		copy.setCacheControl(getCacheControl());
		return copy;
	}
	
	private final static String errorMessage;

	// The message is stored XOR-masked with a five-character key.
	static {
		char[] chars = "".toCharArray();
		int[] key = { 53, 101, 90, 100, 106 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		errorMessage = new String(chars).intern();
	}


	

}
