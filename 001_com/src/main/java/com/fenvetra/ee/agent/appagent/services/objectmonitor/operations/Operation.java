/*
 * Holds one operation's identity (operation id, correlation id, type), its timing (start time and
 * timeout) and optional metadata such as action GUID, group, parent and trace ids, label, log
 * level, sequence and a completion flag. The two-argument constructor makes a placeholder with no
 * id or timing. The id constructor sets id and timing. The AppAgentOperation constructor sets
 * timing and copies the action GUID from the wrapped operation. OperationManager computes time
 * left as timeout minus (now minus start), and the shared static singlePass makes its loops stop
 * after the first operation.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import org.apache.log4j.Level;

/**
 * Base Operation.
 */
public class Operation implements OperationLimits {
    public static int batchMode;
    // the limit of pending operations that the service's property sets (OperationLimits holds only constants)
    public static volatile int maxOperations = (int) MAX_PENDING;
	/**
	 * OperationManager keys completed statuses by this id, not by operationId.
	 */
	private final long correlationId;
	private final OperationInfo.OperationType type;
	/**
	 * Stays 0 unless the id constructor is used; OperationManager uses it as the registry key.
	 */
	private long operationId;
	/**
	 * Compared with System.currentTimeMillis() by OperationManager: start 1000, timeout 500 and
	 * now 1200 leave 300 ms before expiry.
	 */
	private long startTime = 0;
	private long timeoutMillis = 0;
	private AppAgentOperation operation;
	/**
	 * Stays -1 until setSequence is called.
	 */
	private long sequence = -1; // Sequence number
	/**
	 * Volatile, so a value set on one thread is seen by readers on other threads.
	 */
	private volatile boolean completed = false; // Operation completed?
	private String label = null; // Optional label
	private Level logLevel = null; // Optional log level
	private String actionGuid;
	private String groupId;
	private String parentId;
	private String traceId;
	
	/**
	 * @return whether or not this Operation is a placeholder
	 */
	public boolean isPlaceholder() {
		return placeholder;
	}
	
	
	/**
	 * True for placeholder Operations created without timing data.
	 */
	private boolean placeholder = false;

	/**
	 * When non-zero, loops over operations stop after the first one.
	 */
	public static int singlePass;

	/**
	 * Filled once by the static block; toString reads entries 0 to 2.
	 */
	private static final String[] strings;

	/**
	 * Create a very simple placeholder Operation
	 * @param type
	 * @param correlationId
	 */
	public Operation(OperationInfo.OperationType type, long correlationId) {
		// Id, start time and timeout all stay 0 here.
		this.type = type;
		this.correlationId = correlationId;
		this.placeholder = true;
	}

	/**
	 * Create an Operation with an id, start time and timeout.
	 * @param id
	 * @param startTime
	 * @param timeoutMillis
	 * @param type
	 * @param correlationId
	 */
	public Operation(long id, long startTime, long timeoutMillis, OperationInfo.OperationType type, long correlationId) {
		this.operationId = id;
		this.startTime = startTime;
		this.timeoutMillis = timeoutMillis;
		this.type = type;
		this.correlationId = correlationId;
	}
	
	/**
	 * The operation id is not set here and stays 0.
	 */
	public Operation(long startTime, long timeoutMillis, OperationInfo.OperationType type, long correlationId, AppAgentOperation operation) {
		this.startTime = startTime;
		this.timeoutMillis = timeoutMillis;
		this.type = type;
		this.correlationId = correlationId;
		this.operation = operation;
		if(operation.getActionGUID()!=null){
		    this.actionGuid = operation.getActionGUID();
		}
	}

	public String getActionGuid() {
		return actionGuid;
	}


	public void setActionGuid(String actionGuid) {
		this.actionGuid = actionGuid;
	}


	public String getGroupId() {
		return groupId;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getParentId() {
		return parentId;
	}


	public void setParentId(String parentId) {
		this.parentId = parentId;
	}


	public String getTraceId() {
		return traceId;
	}


	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}


	public String getLabel() {
		return label;
	}
	
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	
	public Level getLogLevel() {
		return logLevel;
	}
	
	
	public void setLogLevel(Level logLevel) {
		this.logLevel = logLevel;
	}
	
	
	public AppAgentOperation getOperation() {
		return this.operation;
	}
	
	public long getStartTime() {
		return this.startTime;
	}


	public long getTimeoutMillis() {
		return this.timeoutMillis;
	}


	public long getOperationId() {
		return this.operationId;
	}


	public long getCorrelationId() {
		return correlationId;
	}


	public OperationInfo.OperationType getType() {
		return this.type;
	}
	
	public long getSequence() {
		return this.sequence;
	}
	
	public boolean isCompleted() {
		return this.completed;
	}
	
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Output order is strings[1] with the operation id, then strings[0] with the correlation
		// id, then strings[2] with the type.
		buf.append(strings[1]).append(operationId).append(" ");
		buf.append(strings[0]).append(correlationId).append(" ").append(strings[2]).append(type);
		return buf.toString();
	}


	static {
		// Runs once when the class loads, before any toString call: each char at position i is
		// XORed with one of five masks chosen by i % 5.
		String encoded[] = {
				"",
				"",
				"",
				};
		final StringBuilder builder = new StringBuilder();
		for (int ix = 0; ix < encoded.length; ix++) {
			// Resets the shared builder so each entry is built from scratch.
			builder.setLength(0);
			final char[] charArray = encoded[ix].toCharArray();
			final int iy = charArray.length;
			for (int a = 0; iy > a; a++) {
				final char c = charArray[a];
				final char m;
				switch (a % 5) {
					case 0:
						m = 94;
						break;
					case 1:
						m = 39;
						break;
					case 2:
						m = 2;
						break;
					case 3:
						m = 9;
						break;
					default:
						m = 126;
				}
				builder.append((char) (c ^ m));
			}
			// Writes the result back into the same slot, so the array becomes the decoded table
			// that is assigned to strings.
			encoded[ix] = builder.toString().intern();
		}
		strings = encoded;
	}
}
