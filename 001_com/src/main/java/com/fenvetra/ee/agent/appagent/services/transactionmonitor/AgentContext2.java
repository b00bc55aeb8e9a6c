package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.INonBootTransactionMonitor;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallTypeRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaderProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiscoveryCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SqlAnalyticsHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.StringArrayCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TrackerSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MetricAggregationService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.NodeGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContextState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointDiagnosticsReporter;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.rest.controller.request.ExcludedBT;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public abstract interface AgentContext2 extends INonBootTransactionMonitor
{
	public abstract void init(AgentContext context, MetricService metricService, EventService eventService,
			SnapshotService snapshotService, IConfigManager confManager, BciEngine bciEngine, SliceProvider sliceProvider);

	public abstract ThresholdManager getThresholdManager();

	public abstract void attachCallStack(TransactionContext context, CallStackMode callStackMode);

	public abstract void attachExitCallStack(TransactionContext context,
			TransactionContext txContext, CallStackMode callStackMode, boolean isCurrentExpired);

	public abstract void reportErrors(TransactionContext segmentContext, long duration);

	void endTransaction(TransactionContext currentContext);

	SnapshotService getSnapshotService();

	ErrorConfigManager getErrorConfigManager();

	TransactionMonitorListener getListener();

	void setExcludedBTs(final Set<ExcludedBT> excludedControllerBTList);

	Set<ExcludedBT> getExcludedBTs();

	boolean isSuppressed(final String applicationName, final TransactionEntryPointType type);

	ExitPointConfig getExitPointConfig();

	MetricService getMetricService();

	MetricsRecorder getMetricsRecorder();

	MetricsCollector getMetricsCollector();

	MetricsRecorder2 getMetricsRecorder2();

	IConfigurationChannel getConfigurationChannel();

	String resolveName(String name);

	boolean isExcluded(String name);

	void applyConfig(ConfigData configData);

	String[] getStringArrayProperty(String key);

	boolean isReady();

	BciEngine getBciEngine();

	TransactionContext startTransaction(final MonitoredTransaction mblTxn);
	TransactionContext startTransaction(final MonitoredTransaction mblTxn, final Thread thread);

	TransactionContext createTransaction(final List<String> urls,
			final List<String> absoluteUrl,
			final List<String> servlets,
			final List<String> httpPunchHeaders,
			final List<String> userExperienceHeaders,
			final List<String> myURLs,
			final BusinessTransactionType type,
			TransactionEntryPointType entryPointType,
			final List<ExitPointMatch> exitPoints);

	TransactionContext createBackgroundTransaction(final List<String> uniqueNames,
											 final List<String> knownExitPoints,
											 final List<String> regExpPrefixes,
											 final List<String> requestAttributes,
											 final List<String> sessionAttributes,
											 final List<String> parameterAttributes,
											 final BusinessTransactionType type,
											 final TransactionEntryPointType entryPointType,
											 final List<ExitPointMatch> exitPoints);

	TransactionMonitorHandle getHandle();
	void removeTransaction(TransactionContext transactionContext);
	void releaseTransaction(TransactionContext context2);
	Collection<Long> getTransactionIds();
	MonitoredTransaction findTransaction(Long id);
	TransactionContext getCurrentTransaction();
	void beginTransaction(final TransactionEntryPointType txnMonitoringType,
					  final BusinessTransactionType bt,
					  final IMatchPointRule matchRule,
					  String applicationName);
	boolean isIgnored(String backendName);

	boolean isMatch(String matchUrl, String url);

	boolean applyRules(Map<String, String[]> ruleMap);

	TransactionContext beginTransaction(final Object request,
										final Object response,
										final TransactionEntryPointType startedAt, final BusinessTransactionType btType);
	boolean isStarted();
	EventService getEventService();

	void disableTransaction(TransactionEntryPointType entryPointType, BusinessTransactionType bt);

	TransactionContext getCurrentContext();

	void reset();

	void setCurrentContext(TransactionContext txContext);

	void markStarted(TransactionContext transaction);

	CallTypeRegistry getCallTypeRegistry();
	void detachTransaction(TransactionContext context2);
	void flushAll();

	TransactionManager getTransactionManager();
	void setAllowedNames(String tierName, String entityName, Set<String> allowedMemberNames);

	Set<String> getAllowedNames(String tierName, String entityName);

	void resetState();

	boolean isTracing();
	boolean isSampling();
	boolean isAsync();
	boolean isSuspended();
	boolean isCapturingData();
	boolean isTimingEnabled();

	boolean isBackendAvailable();
	int  getActiveCount();
	boolean isFrozen();
	int getMaxEntryPointCount();
	void onConfigValue(String key, String value, String configName);
	ClassPatternRegistrar getClassPatternRegistrar();
	void clearTransaction(TransactionContext context2);

	boolean isTrackedId(long id);

	boolean isReporting();

	void startMonitoring();

	void stopMonitoring();
	/** Keeps a transaction that goes on in other threads among the running asynchronous transactions, until it ends. */
	void beginAsync(TransactionContext transaction);
	void endAsync(TransactionContext transaction);

	MetricAggregationService getMetricsAggregator();

	EUMContextState getEumContextState();

	TransactionContext createContext(AbstractTransactionInterceptor interceptor, int numArgs);

	boolean isInstrumented();

	AgentContext getAgentContext();

	void closeTransaction(TransactionContext context);

	MonitoredTransaction createTransaction(long id, List<ExitPointMatch> exitPoints);

	void finalizeTransaction(TransactionContext context);

	NodeGenerator getNodeGenerator();

	CorrelationHeaderProvider getHeaderFactory();

	boolean isCorrelationEnabled();

	boolean isEnabled();

	boolean isSnapshotEnabled();

	boolean isErrorCapture();

	boolean isStallDetection();

	boolean isLoggingEnabled();

	int getRequestCount();

	void addObserver(Observer observer);

	StringArrayCache getNameCache();

	boolean matchesExitPoints(List<ExitPointMatch> exitPoints);

	boolean isRecentId(long id);

	CallNode getRootNode();

	void removeObserver(Observer observer);

	void setEnabled(boolean enabled);

	boolean isRunning();

	IConfigManager getConfigManager();

	void logState(Logger log, Level level);

	ServiceEndpointDiagnosticsReporter getServiceEndpointReporter();

	/** The current thread's root transaction ended: its state on the thread is dropped, its request transaction too when it ends with it. */
	void onTransactionEnd(boolean clearChildContext);

	void attachHotspotRecorder(TransactionContext context, NonBootHotspotRecorder recorder);

	boolean isInTransaction();

	/** Begins a transaction continued from correlation headers on the current thread. */
	void registerTransaction(TransactionContext context);

	/** @return whether as many business transaction ids as this limit are registered */
	boolean exceedsLimit(long maxIdCount);

	/** @return the most backends registered at once: exit calls to others are named as their type's overflow backend */
	int getMaxBackendCount();

	/** @return whether exit calls past the backend limit are named as their type's overflow backend */
	boolean isBackendNamingEnabled();

	/** @return whether an entry point clears the error segment its root transaction kept from an earlier call */
	boolean shouldClearErrorSegment();

	/** @return whether the parameters of a POST request whose body was not read yet are left unread */
	boolean isParameterParsingDisabled();

	/** @return whether the parameters of a POST request whose body was not read yet may be read to name it */
	boolean isInspectionAllowed();

	/** @return whether servlet rules naming by POST parameter or header are left unchecked */
	boolean isNamingDisabled();

	/** @return whether a web service call that tells no service name is named by its request path */
	boolean isUrlNamingEnabled();

	/** @return whether a servlet rule's method split by the default splitter is applied */
	boolean isSplitEnabled();

	/** @return whether servlet rules naming by XPath or XML binding are applied */
	boolean isXmlBindingEnabled();

	/** @return whether JDBC statements' SQL is kept in the bounded map of the earlier kind */
	boolean useLegacyCache();

	/** Counts a request the entry point left untracked (monitor suspended, interceptor not registered). */
	void recordSkippedRequest();

	/** Counts a correlated request no transaction was continued for. */
	void markIgnored();

	/** @return the listener the metric aggregators report through, none before the service is set up */
	MetricAggregationListener getMetricReporter();

	/** @return the rule set the trackers of asynchronous transactions get, none unless configured */
	TrackerSettings getTrackerSettings();

	/** @return where the transactions' SQL analytics go when their snapshot data is collected */
	SqlAnalyticsHandler getSqlAnalyticsHandler();

	/** @return the discovered entry points left unregistered while the business transaction limit was reached */
	DiscoveryCache getDiscoveryCache();

	/** Tells the listener of the business transaction of a transaction whose snapshot was completed. */
	void reportTransaction(TransactionContext context);
}
