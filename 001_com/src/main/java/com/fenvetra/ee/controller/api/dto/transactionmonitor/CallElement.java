package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the call element in a <code>CallGraph</code>.  The call can be a
 * method call or an exit call
 *
 */
@ExportedType
public class CallElement 
implements SingularitySerializable {
	
	@DtoAnnotation
    private static final SnapshotExitCall[] EMPTY_SEC_ARRAY = new SnapshotExitCall[0];
	@DtoAnnotation
    private static final CallElement[] EMPTY_CE_ARRAY = new CallElement[0];	
	@DtoAnnotation
    private static final long[] EMPTY_LONG_ARRAY = new long[0];
	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	/**
	 * Type of the call
	 */
	@FieldOrder(3)
	private CallType type;
	/**
	 * Name of the call.
	 */
	@FieldOrder(4)
	private String name;
	/**
	 * All other name components, which taken together form the complete name of the call.
	 */
	@FieldOrder(5)
	private String[] names;

	/**
	 * Class name from where this transaction was called
	 */
	@FieldOrder(6)
	private String className;
	/**
	 * Method name of the class from where transaction was called
	 */
	@FieldOrder(7)
	private String methodName;
	/**
	 * Line number of the class from where transaction was called.
	 */
	@FieldOrder(8)
	private int lineNumber;
	/**
	 * Indicates whether this call represented a loop.
	 */
	@FieldOrder(9)
	private boolean loop;
	/**
	 * Indicates the number of times this call was repeated.
	 */
	@FieldOrder(10)
	private int loopCount;
	
	@FieldOrder(11)
	private int timeSpentInMilliSec;
	
	@FieldOrder(12)
	private NameValuePair[] properties;

	/** The children of this call element. */
	@FieldOrder(13)
	private CallElement[] children;
	
	/** The first child of this call element, used when there is only one child so we don't spend time creating a List. */
	@DtoAnnotation
	private transient CallElement firstChild;
	/** Intermediary step for collecting children before flattened to an array.  This is nulled when the
	 * {@link #flatten()} is called. */
	@DtoAnnotation
	private transient List<CallElement> childrenList = null;

	@FieldOrder(16)
	private SnapshotExitCall[] exitCalls;
	
	/** Intermediary step for collecting exit calls before flattened to an array.  This is nulled when the
	 * {@link #flatten()} is called. */
	@DtoAnnotation
	private transient List<SnapshotExitCall> exitCallList = null;
    
	@DtoAnnotation
	private transient long startTimeInMilliSecs;
	
	/** Whether this call element has been closed. */
	@DtoAnnotation
	private transient boolean closed;
	/** The parent of this call, or {@code null} for a root call. */
	@DtoAnnotation
	private transient CallElement parent = null;
	/** The resolved call associated with this element; {@code null} until one is set. */
	@DtoAnnotation
	private transient ResolvedCall resolvedCall = null;
	
	/** Number of children written out when the call graph is serialized from a queue; -1 if not set. */
	@DtoAnnotation
	private transient int numOfChildren = -1;

	/** An array of service endpoint ids referenced from within this call expressed as longs. */
	@DtoAnnotation
	private long[] serviceEndPointIds;

	/** A temporary list of IDs collected until {@link #flatten()} is called. */
	@DtoAnnotation
	private transient List<Long> serviceEndPointIdsList;
	
	/**
	 * Get the call type if supplied
	 *
	 * @return  call type
	 */
	public CallType getType() {
		return type;
	}

	/**
	 * Set the call type
	 *
	 * @param type call type
	 */
	public void setType(CallType type) {
		this.type = type;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	/**
	 * Associate the given resolved call to this call element, taking over its names and type.
	 *
	 * @param resolvedCall resolved call
	 */
	public void setResolvedCall(ResolvedCall resolvedCall) {
		setNames(resolvedCall.getCallNames());
		setType(resolvedCall.getCallType());
		this.resolvedCall = resolvedCall;
	}
	
	/**
	 * Return the resolved call
	 *
	 * @return  resolved call
	 */
	public ResolvedCall getResolvedCall() {
		return resolvedCall;
	}

	public String[] getNames() {
		return names;
	}

	/**
	 * Get the call name, or the concatenation of {@link #names} if no name is set.
	 *
	 * @return call name
	 */
	public String getName() {
		if (name != null) {
			return name;
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			builder.append(names[i]);
		}
		return builder.toString();
	}

	/**
	 * Set the call name.  This will set {@link #names} to a single element array.
	 *
	 * @param name call name
	 */
	public void setName(String name) {
		this.names = new String[] { name };
	}

	/**
	 * Returns the name of the class
	 *
	 * @return class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Set the class name.
	 *
	 * @param s class name
	 */
	public void setClassName(String s) {
		className = s;
	}

	/**
	 * Get the name of the method
	 *
	 * @return  method name
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Set the name of the method
	 *
	 * @param s method name
	 */
	public void setMethodName(String s) {
		methodName = s;
	}

	/**
	 * Returns the total time spent in millis by call
	 *
	 * @return time in millis
	 */
	public int getTimeSpentInMilliSec() {
		return timeSpentInMilliSec;
	}

	/**
	 * Set the time spent in millis by the call.
	 *
	 * @param time time spent
	 */
	public void setTimeSpentInMilliSec(int time) {
		timeSpentInMilliSec = time;
	}

	/**
	 * Get the start time in millis of this call
	 *
	 * @return start time in millis
	 */
	public long getStartTimeInMilliSecs() {
		return startTimeInMilliSecs;
	}

	/**
	 * Set the start time (millis) of this call
	 *
	 * @param startTimeInMilliSecs start time in millis
	 */
	public void setStartTimeInMilliSecs(long startTimeInMilliSecs) {
		this.startTimeInMilliSecs = startTimeInMilliSecs;
	}

	/**
	 * Sets whether this element is closed
	 *
	 * @param b closed
	 */
	public void setClosed(boolean b) {
		closed = b;
	}

	/**
	 * @return {@code true} if this element is closed implying that future adds are probably wrong
	 */
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Set the array of exit calls.
	 *
	 * @param snapshotExitCalls exit calls
	 */
	public void setExitCalls(SnapshotExitCall[] snapshotExitCalls) {
		this.exitCalls = snapshotExitCalls;
	}

	/**
	 * Returns the exit calls associated with this call
	 *
	 * @return exit calls
	 */
	public SnapshotExitCall[] getExitCalls() {
		return exitCalls;
	}

	/**
	 * Return this as a string
	 *
	 * @return string
	 */
	@Override
	public String toString() {
		return className + "" + methodName;
	}

	/**
	 * Set the line number of the method call rather than the start of the method.
	 *
	 * @param lineNum line number
	 */
	public void setLineNumber(int lineNum) {
		lineNumber = lineNum;
	}

	/**
	 * Get the line number, if known
	 *
	 * @return line number
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Set if there was a loop
	 *
	 * @param loop loop
	 */
	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isLoop() {
		return loop;
	}

	/**
	 * Set the loop count on this call
	 *
	 * @param i count
	 */
	public void setLoopCount(int i) {
		loopCount = i;
	}

	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * Returns the collection of properties for this call
	 *
	 * @return properties
	 */
	public NameValuePair[] getProperties() {
		return properties;
	}

	/**
	 * Sets the properties for this call
	 *
	 * @param nameValuePairs properties
	 */
	public void setProperties(NameValuePair[] nameValuePairs) {
		properties = nameValuePairs;
	}

	/**
	 * The direct parent in the call chain.
	 *
	 * @return parent call element or {@code null}
	 */
	public CallElement getParent() {
		return parent;
	}

	/**
	 * Return all of the children of this method call.
	 * 
	 * @return children
	 */
	public CallElement[] getChildren() {
		return children;
	}

	/**
	 * Set the children array and itself as the parent of each of the elements in the array
	 * @param children children
	 */
	public void setChildren(CallElement[] children) {
		this.children = children;
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i] != null) {
					children[i].parent = this;
				}
			}
		}
	}

	/**
	 * Flatten the lists of exit calls and children into an array.
	 */
	public void flatten() {
		if (exitCallList != null) {
			exitCalls = CollectionUtils2.toTypedArray(exitCallList, new SnapshotExitCall[exitCallList.size()]);
			exitCallList = null;
		} else {
			exitCalls = EMPTY_SEC_ARRAY;
		}
		
		if (firstChild != null) {
			children = new CallElement[] { firstChild };
			firstChild = null;
		} else if (childrenList != null) {
			children = CollectionUtils2.toTypedArray(childrenList, new CallElement[childrenList.size()]);
			childrenList = null;
		} else {
			children = EMPTY_CE_ARRAY;
		}

		if (null != serviceEndPointIdsList && serviceEndPointIdsList.size() > 0) {
			serviceEndPointIds = CollectionUtils2.toLongArray(serviceEndPointIdsList);
		} else {
			serviceEndPointIds = EMPTY_LONG_ARRAY;
		}
	}
	
	
	/**
	 * Add the supplied exit call to the exit call list
	 *
	 * @param snapshotExitCall exit call
	 */
	public void addExitCall(SnapshotExitCall snapshotExitCall) {
		if (exitCalls != null) {
			// Exit calls are already flattened, so no more are added
			return;
		}
		if (exitCallList == null) {
			exitCallList = new ArrayList<SnapshotExitCall>(2);
		}
		snapshotExitCall.setCallElement(this);
		exitCallList.add(snapshotExitCall);
	}

	
	/**
	 * Remove exit call from the call element
	 *
	 * @param snapshotExitCall  exit call
     * @param logger logger for debug output
	 */
	public void removeExitCall(SnapshotExitCall snapshotExitCall, AgentLogger logger) {
        // Only acts once the exit calls have been flattened into the array
		if (null != exitCalls) {
			SnapshotExitCall[] sec = new SnapshotExitCall[exitCalls.length - 1];
			for (int i = 0, cur = 0; i < exitCalls.length; ) {
				if (exitCalls[i] != snapshotExitCall) {
					sec[cur++] = exitCalls[i++];
				} else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(logMessageParts[1] + snapshotExitCall.getCallingMethod() + logMessageParts[0]);
                    }
					i++;
				}
			}
			exitCalls = sec;
		}
	}

	/**
	 * Add the supplied call element as a child and make this element its parent.
	 *
	 * @param childElement call element
	 */
	public void addChild(CallElement childElement) {
		if (children != null) {
			// This is closed, so we shouldn't add more call elements
			return;
		}
		
		if (childElement != null) {
			childElement.parent = this;
		}

		// if second child, create a childrenList 
		if (firstChild == null && childrenList == null) {
			firstChild = childElement;
			return;
		}
		
		if (firstChild != null && childrenList == null) {
			childrenList = new ArrayList<CallElement>(4);
			childrenList.add(firstChild);
			firstChild = null;
		}
		childrenList.add(childElement);
	}

	/**
	 * @return The child this call element has that has been added last.
	 */
	public CallElement getLastChild() {
		if (children != null) {
			return children.length == 0 ? null : children[children.length - 1];
		}
		
		if (firstChild != null) {
			return firstChild;
		}
		
		if (childrenList != null) {
			return childrenList.isEmpty() ? null : childrenList.get(childrenList.size() - 1);
		}
		return null;
	}
	
	/**
	 * @return The number of children this call element has.
	 */
	public int getChildCount() {
		if (children != null) {
			return children.length;
		}
		
		if (firstChild != null) {
			return 1;
		}
		
		if (childrenList != null) {
			return childrenList.size();
		}
		return 0;
	}

	/**
	 * @return block time
	 */
	public long getBlockTime() {
		return blockTime;
	}

	public void setBlockTime(long blockTime) {
		this.blockTime = blockTime;
	}
	
	@FieldOrder(17)
	private long blockTime;
	
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	@FieldOrder(18)
	private long waitTime;

	public long getCpuTime() {
		return cpuTime;
	}

	/**
	 * Set the CPU time; negative values are stored as zero.
	 */
	public void setCpuTime(long cpuTime) {
		if (cpuTime < 0) {
		    cpuTime = 0;
		}
		this.cpuTime = cpuTime;
	}

	@DtoAnnotation
	private  long cpuTime;

	/**
	 * Returns the number of children recorded for this call element.
	 * @return The number of children.
	 */
	public int getNumOfChildren() {
		return numOfChildren;
	}

	public void setNumOfChildren(int numOfChildren) {
		this.numOfChildren = numOfChildren;
	}

	public List<CallElement> getChildrenListForDebug() {
	    if (children != null) {
	        return CollectionUtils2.asList(children);
	    }

	    if (firstChild != null) {
            List<CallElement> rv = new ArrayList<CallElement>(1);
            rv.add(firstChild);
            return rv;
        }

	    if (childrenList != null) {
            return childrenList;
        }

	    return CollectionUtils2.emptyListOf();
	}

	/**
	 * Adds a service endpoint ID onto the call and queues it up for processing whenever the {@link #flatten()}
	 * method is called.
	 *
	 * @param id ID to tag this call with
	 */
	public void addServiceEndPointId(long id) {
		if (null == serviceEndPointIdsList) {
			serviceEndPointIdsList = new ArrayList<Long>(4);
		}
		serviceEndPointIdsList.add(id);
	}

	public List<Long> getServiceEndPointIdsList() {
		return serviceEndPointIdsList;
	}

	public void setServiceEndPointIdsList(List<Long> serviceEndPointIdsList) {
		this.serviceEndPointIdsList = serviceEndPointIdsList;
	}

	/**
	 * @return Service end point IDs.
	 */
	public long[] getServiceEndPointIds() {
		return serviceEndPointIds;
	}

	public void setServiceEndPointIds(long[] serviceEndPointIds) {
		this.serviceEndPointIds = serviceEndPointIds;
	}

    public void reset() {
        type = null;
        name = null;
        names = null;
        className = null;
        methodName = null;
        lineNumber = 0;
        loop = false;
        loopCount = 0;
        timeSpentInMilliSec = 0;
        properties = null;
        children = null;
        firstChild = null;
        childrenList = null;
        exitCalls = null;
        exitCallList = null;
        startTimeInMilliSecs = 0;
        closed = false;
	    parent = null;
        serviceEndPointIds = null;
        serviceEndPointIdsList = null;
    }
    private static final String[] logMessageParts 
        = new String[] {// 0
	                    "".intern(),
		                // 1
		                "".intern(),
	};
	

    static {
               
        for (int i = 0, to = logMessageParts.length; i < to; ++i) {
            char[] chars = logMessageParts[i].toCharArray();
            for (int j = 0, to2 = chars.length; j < to2; ++j) {
                int m;
                switch (j % 5) {
                case    0: m = 118; break;
                case    1: m =  40; break;
                case    2: m =  29; break;
                case    3: m =  95; break;
                default:   m =  90; break;
                }
                chars[j] = (char)(chars[j] ^ m);
            }
            logMessageParts[i] = new String(chars).intern();
        }
	}

}
