/*
 * Declares the state and lifecycle operations an implementation keeps for one monitored
 * transaction. Besides start, stop, reset, clearState and commit, it holds a root and a child
 * TransactionContext, tracker contexts looked up by class, request and end-user-monitoring data,
 * the transaction name and snapshot rule, several boolean flags, a trace buffer, a service
 * endpoint, a depth and a monitor thread. Only signatures appear here, so call order and thread
 * use are set by each implementation.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.RequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryMonitorThread;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ToggleState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContextState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.EndpointMetrics;

public interface TransactionMonitorHandle {

	void start();

	void stop();

	boolean isSuspended();

	void setRootHandler(TransactionContext rootContext);

	TransactionContext getRootHandler();

	void reset();

	void setChildHandler(TransactionContext threadRunObject);

	TransactionContext getChildHandler();

	void clearState();

	// EUM
	EUMContextState getEumState();

	/** The end-user-monitoring context of the thread's request, which records the server time of its transaction. */
	EUMRequestContext getEumTracker();

	void flushBuffers();

	void clearTransaction(boolean clearChildContext);

	void setCurrentContext(Toggleable currentTrackerObject);

	/**
	 * Keyed by a raw Class, so callers pass the tracker's class object rather than an instance.
	 */
	Toggleable getContextForClass(Class trackerObjectClazz);

	void setRequestInfo(RequestInfo requestInfo);

	RequestInfo getRequestInfo();

	String getTransactionName();

	void setTransactionName(String txName);

	TransactionRuleDefinition getSnapshot();

	void setSnapshot(TransactionRuleDefinition snapshotFilter);

	boolean isCapturingData();

	void setCapturingData(boolean captureData);

	boolean isAsync();

	void setAsync(boolean isAsync);

	boolean isPropagating();

	void setPropagating(boolean propegating);

	boolean isFrozen();

	void setFrozen(boolean isFrozen);

	ToggleState getErrorLogger();

	StringBuilder getTraceBuffer();

	void setTraceBuffer(StringBuilder traceBuffer2);

	boolean isDirty();

	void setDirty(boolean isDirty);

	void commit();

	EndpointMetrics getServiceEndpoint();

	void setServiceEndpoint(EndpointMetrics endpoint2);

	int getDepth();
	EntryMonitorThread getMonitorThread();
	void setMonitorThread(EntryMonitorThread monitorThread);
}
