/*
 * Holds statistics for one BT in a process snapshot: its btID, call count, average response time
 * and total time, all stored as longs with plain accessors.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;

public @DtoAnnotation class ProcessSnapshotBTCalls implements SingularitySerializable{
	
	    private static final @DtoAnnotation long serialVersionUID = 1L;
	    @DtoAnnotation
	    private long btID;
	    @DtoAnnotation
	    private long count;
	    /**
	     * No code here derives avgRespTime from totalTime and count; each value is set on its own.
	     */
	    @DtoAnnotation
	    private long avgRespTime;
	    @DtoAnnotation
	    private long totalTime;
	    
		public long getBtID() {
			return btID;
		}
		public void setBtID(long btID) {
			this.btID = btID;
		}
		public long getCount() {
			return count;
		}
		public void setCount(long count) {
			this.count = count;
		}
		public long getAvgRespTime() {
			return avgRespTime;
		}
		public void setAvgRespTime(long avgRespTime) {
			this.avgRespTime = avgRespTime;
		}
		public long getTotalTime() {
			return totalTime;
		}
		public void setTotalTime(long totalTime) {
			this.totalTime = totalTime;
		}
	    
}
