/*
 * Holds a flat, index-aligned record of timed method calls, made of transformation ids with start
 * and end times valid below dataPtr, plus exit calls, and rebuilds it into a CallElement tree.
 * addTransformationIdInfo fills a map from transformation id to ResolvedCall, and that map must
 * exist before createCallElementTree runs, since setClassAndMethodName reads it for every node.
 * createCallElementTree walks the arrays recursively. It places under an entry every following
 * entry up to the first one that ends after it, and it attaches each exit call whose hotspot
 * indices point at that entry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.HashMap;
import java.util.Map;

@DtoAnnotation
public class HotspotCallGraph implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    /**
     * transformationIds, startTimes and endTimes are parallel: position i of each describes the
     * same call, and only positions below dataPtr are read.
     */
    @FieldOrder(3)
    private int transformationIds[];
    @FieldOrder(4)
    private int startTimes[];
    @FieldOrder(5)
    private int endTimes[];
    @FieldOrder(6)
    private int dataPtr;
    @FieldOrder(7)
    @Deprecated
    private short indicesStack[];
    @FieldOrder(10)
    private SnapshotExitCall[] snapshotExitCalls;
    /**
     * Declared as Object but used only as a Map from Integer transformation id to ResolvedCall;
     * addTransformationIdInfo creates it on first use.
     */
    @DtoAnnotation
    private Object transformationIdDetails;
    private static final String unknownName = "".intern();

    public HotspotCallGraph()
    {
        this.snapshotExitCalls = null;
        this.transformationIdDetails = null;
        this.dataPtr = 0;
    }

    public HotspotCallGraph(final int[] transformationIds, final int[] startTimes, final int[] endTimes, final int dataPtr, final SnapshotExitCall[] snapshotExitCalls) {
        this.snapshotExitCalls = null;
        this.transformationIdDetails = null;
        this.transformationIds = transformationIds;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.dataPtr = dataPtr;
        this.snapshotExitCalls = snapshotExitCalls;
    }

    public int[] getTransformationIds() {
        return this.transformationIds;
    }

    public void setTransformationIds(final int[] transformationIds) {
        this.transformationIds = transformationIds;
    }

    public int[] getStartTimes() {
        return this.startTimes;
    }

    public void setStartTimes(final int[] startTimes) {
        this.startTimes = startTimes;
    }

    public int[] getEndTimes() {
        return this.endTimes;
    }

    public void setEndTimes(final int[] endTimes) {
        this.endTimes = endTimes;
    }

    public int getDataPtr() {
        return this.dataPtr;
    }

    public void setDataPtr(final int dataPtr) {
        this.dataPtr = dataPtr;
    }

    public SnapshotExitCall[] getSnapshotExitCalls() {
        return this.snapshotExitCalls;
    }

    @Deprecated
    public short[] getIndicesStack() {
        return this.indicesStack;
    }

    @Deprecated
    public void setIndicesStack(final short[] indices) {
        this.indicesStack = indices;
    }

    public void setSnapshotExitCalls(final SnapshotExitCall[] snapshotExitCalls) {
        this.snapshotExitCalls = snapshotExitCalls;
    }

    public Object getTransformationIdDetails() {
        return this.transformationIdDetails;
    }

    public void setTransformationIdDetails(final Object transformationIdDetails) {
        this.transformationIdDetails = transformationIdDetails;
    }

    /**
     * Builds the node for startIndex and its subtree, returning null when startIndex is at or past
     * dataPtr. The node's line number is set to the index just after its subtree so the caller can
     * skip ahead; a recursive caller resets it to -1 once read.
     */
    public CallElement createCallElementTree(final int startIndex) {
        if (startIndex >= this.dataPtr) {
            return null;
        }
        final CallElement parent = new CallElement();
        parent.setType(CallType.POJO);
        this.setClassAndMethodName(this.transformationIds[startIndex], parent);
        parent.setTimeSpentInMilliSec(this.endTimes[startIndex] - this.startTimes[startIndex]);
        // Exit calls refer to entries by startIndex times 3, so entry 2 is matched by hotspot
        // index 6. Each match adds a copy rather than the shared call, and the copy takes the time
        // and error detail at the matching position, with a count of 1.
        final int id = startIndex * 3;
        for (SnapshotExitCall call : this.snapshotExitCalls) {
        	final int idx;
        	if ((idx = this.contains(call.getHotspotIndices(), id)) >= 0) {
        		final SnapshotExitCall nc = new SnapshotExitCall(call);
        		final String[] details = nc.getHotspotIndicesErrorDetails();
        		nc.setTimeTakenInMillis(nc.getHotspotIndicesTimeTaken()[idx]);
        		nc.setErrorDetails(details[idx]);
        		nc.setCount(1);
        		parent.addExitCall(nc);
        	}
        }
        // Scans for the first later entry that ends after this one; the entries in between end
        // within it and form its subtree. With endTimes [100, 40, 90, 120] and startIndex 0 the
        // scan stops at 3.
        int nextTransformationId = startIndex + 1;
        while (nextTransformationId < this.dataPtr) {
            if (this.endTimes[nextTransformationId] > this.endTimes[startIndex]) {
                break;
            }
            ++nextTransformationId;
        }
        // each child reports the index following its subtree through its line number
        for (int x = startIndex + 1; x < nextTransformationId; ) {
        		// Continuing the example, child 1 stops its own scan at index 2 (90 > 40), so x
        		// jumps to 2. Child 2 stops at 3, which ends the loop with children 1 and 2 under
        		// the root.
        		final CallElement child = this.createCallElementTree(x);
        		if (child != null) {
        			x = child.getLineNumber();
        			child.setLineNumber(-1);
        			parent.addChild(child);
        		}
        		else {
        			// Setting x to dataPtr ends the loop when no child can be built at x.
        			x = this.dataPtr;
        		}
        }
        parent.flatten();
        parent.setLineNumber(nextTransformationId);
        return parent;
    }
    
    /**
     * Linear search returning the first position of transformationId in the array, or -1 when the
     * id is absent or the array is null.
     */
    private int contains(final short[] transformationIds, final int transformationId) {
		if (transformationIds == null) {
			return -1;
		}
		for (int i = 0; i < transformationIds.length; ++i) {
			if (transformationId == transformationIds[i]) {
				return i;
			}
		}
		return -1;
    }

    /**
     * Looks up the ResolvedCall for the id; without one, both names get unknownName and the type
     * stays as the caller set it. Otherwise the method name comes from the last slot of a 3- or
     * 4-element name array, and other lengths leave it unset. The resolved call type then replaces
     * the POJO type.
     */
    private void setClassAndMethodName(final int transformationId, final CallElement parent) {
        final ResolvedCall resolvedCall = ((Map<Integer, ResolvedCall>)this.transformationIdDetails).get(transformationId);
        String[] resolvedNames;
        if (resolvedCall == null) {
            resolvedNames = null;
            parent.setClassName(unknownName);
            parent.setMethodName(unknownName);
        }
        else {
            resolvedNames = resolvedCall.getCallNames();
            parent.setClassName(resolvedCall.getFullClassName());
            if (resolvedNames.length == 3) {
                parent.setMethodName(resolvedNames[2]);
            }
            else if (resolvedNames.length == 4) {
                parent.setMethodName(resolvedNames[3]);
            }
            parent.setNames(resolvedCall.getCallNames());
            parent.setType(resolvedCall.getCallType());
        }
    }

    /**
     * Records the class name on resolvedCall before storing it under transformationId; a repeated
     * id replaces the earlier entry.
     */
    public void addTransformationIdInfo(final int transformationId, final String fullClassName, final String methodSignature, final ResolvedCall resolvedCall) {
        resolvedCall.setFullClassName(fullClassName);
        if (this.transformationIdDetails == null) {
            this.transformationIdDetails = new HashMap();
        }
        ((Map<Integer, ResolvedCall>)this.transformationIdDetails).put(transformationId, resolvedCall);
    }
}
