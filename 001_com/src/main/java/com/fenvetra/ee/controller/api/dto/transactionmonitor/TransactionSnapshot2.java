package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.EntityDefinition;

/**
 * Holds the Transaction snapshot summary info.
 *
 */
public class TransactionSnapshot2 {
    
    private long startTime;
    private long endTime;
    private SnapshotPolicy policy;

    /**
	 * The time this TS2 was last accessed or updated.
	 */
	private long lastAccess;

	/**
	 * The current count of collected {@link TransactionRecord}s.
	 */
	private volatile int count;

	/**
	 * How long this TS2 should collect {@link TransactionRecord}s.
	 */
	private int intervalMinutes;

	/**
	 * The upper-bound of the amount of {@link TransactionRecord}s to collect.
	 */
	private int limit;

    /**
     * Entities taking part in the TransactionRecords that make up this snapshot.
     */
    private EntityDefinition[] entities;
    
    /**
     * Label of this snapshot.
     */
    private String label;

    /**
     * The TransactionRecord keys. The getter never returns null.
     */
    private String[] keys;
	
    /**
     * A friendly name for this snapshot.
     */
    private String name;


    
    /**
	* @return the keys, or an empty array if none are set
	*/
	public String[] getKeys() {
		return keys == null ? new String[0] : keys;
	}

	/**
	* @param keys the keys to set
	*/
	public void setKeys(String[] keys) {
		this.keys = keys;
	}
	
    /**
     * Starts and ends the snapshot at the current time.
     */
    public TransactionSnapshot2(){
        this.startTime = System.currentTimeMillis();
        endTime = this.startTime;
    }//end of default constructor
    
    /**
     * 
     * @param limit the upper-bound of records to collect
     * @param intervalMinutes how long to collect, in minutes
     * @param name the name of the snapshot
     */
    public TransactionSnapshot2(int limit, int intervalMinutes, String name){
    	this.startTime = System.currentTimeMillis();
        endTime = this.startTime + (intervalMinutes*60*1000);
        this.limit = limit;
        this.intervalMinutes = intervalMinutes;
        this.name = name;
    }//end of constructor


    
    /**
	 * @return the policy
	 */
	public SnapshotPolicy getPolicy() {
		return policy;
	}

	/**
	 * @param policy the policy to set
	 */
	public void setPolicy(SnapshotPolicy policy) {
		this.policy = policy;
	}

	/**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }


    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(final long endTime) {
            this.endTime = endTime;
    }
    
    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	 /**
     * Increments the count; the first record resets the start time.
     * @return the new count
     */
	public int incrementCount() {
		if(count == 0){
			// first record
			startTime = System.currentTimeMillis();
		}
		return ++count;
	}

    /**
	 * @return the intervalMinutes
	 */
	public int getIntervalMinutes() {
		return intervalMinutes;
	}

	/**
	 * @param intervalMinutes the intervalMinutes to set
	 */
	public void setIntervalMinutes(int intervalMinutes) {
		this.intervalMinutes = intervalMinutes;
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the entityDefinitions
	 */
	public EntityDefinition[] getEntities() {
		return entities;
	}

	/**
	 * @param entities the entityDefinitions to set
	 */
	public void setEntities(EntityDefinition[] entities) {
		this.entities = entities;
	}
    
	/**
	 * @return the lastAccess
	 */
	public long getLastAccess() {
		return lastAccess;
	}

	/**
	 * @param lastAccess the lastAccess to set
	 */
	public void setLastAccess(long lastAccess) {
		this.lastAccess = lastAccess;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	

} // end of TransactionSnapshot2 class
