/*
 * Holds the data of one snapshot. The constructor fixes its start time, elapsed time, execution
 * counts, properties, JDBC calls and exit points. Later code sets its label, category, detail,
 * samples, flags and error text through setters. The getters return the stored references, so
 * callers share the collections. The constructor also flips the shared ToggleState.toggle each
 * time BciEngineState.flag is set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcCallInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds timing, call and error data of one snapshot.
 */
public class TransactionSnapshot2 {

	private long startTime;
	/**
	 * Null until setSamples is called.
	 */
	private long[] samples;
	private String label;
	private String category;
	private String detail;
	private long elapsedTime;
	/**
	 * Can be replaced later through setContext.
	 */
	private ExitCallAdapter context;
	/**
	 * Maps each execution environment to a count given by the caller; the snapshot never changes
	 * it.
	 */
	private Map<MethodExecutionEnvironment, Integer> executionCounts;
	private List<JdbcCallInfo> jdbcCalls; //stores jdbc calls
	private Collection<TransactionInfo2> exitPoints;
	private Map<String, String> properties;
	/**
	 * The three flags default to false until a setter changes them.
	 */
	private boolean sampled;
	private boolean recording;
	private boolean truncated;
	/**
	 * A non-null value is what makes hasError return true, even an empty one.
	 */
	private String errorMessage;
	private String stackTrace;

	public TransactionSnapshot2(long startTime, long elapsedTime, ExitCallAdapter context,
			Map<MethodExecutionEnvironment, Integer> executionCounts, Map<String, String> properties,
			List<JdbcCallInfo> jdbcCalls, Collection<TransactionInfo2> exitPoints) {
		// The toggle is read before the fields are assigned, and the negation of that read is
		// written back only when BciEngineState.flag is true.
		boolean previous = ToggleState.toggle;
		this.startTime = startTime;
		this.elapsedTime = elapsedTime;
		this.context = context;
		this.properties = properties;
		this.executionCounts = executionCounts;
		this.jdbcCalls = jdbcCalls;
		this.exitPoints = exitPoints;
		if (BciEngineState.flag) {
			ToggleState.toggle = !previous;
		}
	}

	public Map<MethodExecutionEnvironment, Integer> getExecutionCounts() {
		return executionCounts;
	}

	public List<JdbcCallInfo> getJdbcCalls() {
		return jdbcCalls;
	}

	public long getStartTime() {
		return startTime;
	}

	public long[] getSamples() {
		return samples;
	}

	public void setSamples(long[] samples) {
		this.samples = samples;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public ExitCallAdapter getContext() {
		return context;
	}

	public void setContext(ExitCallAdapter context) {
		this.context = context;
	}

	public Collection<TransactionInfo2> getExitPoints() {
		return exitPoints;
	}

	/**
	 * Takes a Set, while the constructor accepts any Collection for the same field.
	 */
	public void setExitPoints(Set<TransactionInfo2> exitPoints) {
		this.exitPoints = exitPoints;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isSampled() {
		return sampled;
	}

	public void setSampled(boolean sampled) {
		this.sampled = sampled;
	}

	public boolean isTruncated() {
		return truncated;
	}

	public void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns true if an error message is set.
	 */
	public boolean hasError() {
		// Only errorMessage is checked, so a stack trace set without a message still gives false.
		if (this.errorMessage != null) {
			return true;
		}
		return false;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
