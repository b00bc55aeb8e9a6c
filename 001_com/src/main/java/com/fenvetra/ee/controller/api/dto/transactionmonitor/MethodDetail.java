/*
 * Pairs a CallElement with a call count, node id, tier id and a time change value. Instances are
 * ordered by time change and identified by tier plus the element's class and method names.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MethodDetail implements SingularitySerializable, Comparable<MethodDetail> {
    private static final long serialVersionUID = 1L;
    private CallElement callElement;
    private int callCount;
    private long nodeId;
    private long tierId;
    private int timeChange;

    /**
     * Sorts ascending by timeChange. For equal times it returns 0 only when equals holds and 1
     * otherwise, so details that differ in tier or names never compare as the same, even at equal
     * time.
     */
    @Override
    public int compareTo(final MethodDetail other) {
        int time1 = this.getTimeChange();
        int time2 = other.getTimeChange();
        if (time1 < time2) {
            return -1;
        } else if (time1 > time2) {
            return 1;
        }
        if(equals(other)){
        	return 0;
        }
        return 1;
        
    }

    /**
     * Two details are equal when tierId, class name and method name match; nodeId, callCount and
     * timeChange are ignored. Method names match when both are null or both are equal, while class
     * names are compared directly and need a non-null value on this side.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MethodDetail) {
            final MethodDetail rhs = (MethodDetail)obj;
            if (getTierId() != rhs.getTierId()) {
                return false;
            }
            CallElement mrCe = getCallElement();
            CallElement revCe = rhs.getCallElement();
            
            String mrMname = mrCe.getMethodName();
            String revMname = revCe.getMethodName();
            
            if (mrMname != null && revMname != null){
            	if ( !mrMname.equals(revMname) ){ 
            		return false;
            	}	
            } else {
            	if ( mrMname != revMname ) { //if both are null, we are good
            		return false;
            	}
            }
            
            if ( !mrCe.getClassName().equals( revCe.getClassName()) ) {
            	return false;	
            }
            
            return true;
        }

        return false;     
    }

    /**
     * Built from the same three values that equals compares, so equal details share a hash code.
     */
    @Override
    public final int hashCode() {
        return APersistentObject.calculateHashCode(new Object[] { getTierId(), getCallElement().getClassName(), getCallElement().getMethodName() });
    }

    public int getCallCount() {
        return this.callCount;
    }

    public void setCallCount(final int callCount) {
        this.callCount = callCount;
    }

    public CallElement getCallElement() {
        return this.callElement;
    }

    public void setCallElement(final CallElement callElement) {
        this.callElement = callElement;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(final long nodeId) {
        this.nodeId = nodeId;
    }

    public long getTierId() {
        return this.tierId;
    }

    public void setTierId(final long tierId) {
        this.tierId = tierId;
    }

    public int getTimeChange() {
      return timeChange;
    }

    public void setTimeChange(int timeChange) {
      this.timeChange = timeChange;
    }
    
}
