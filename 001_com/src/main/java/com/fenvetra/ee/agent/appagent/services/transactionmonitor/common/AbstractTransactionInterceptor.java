/*
 * Base for instrumentation hooks that start, join and finish monitored transactions around
 * entry-point methods. onMethodBegin checks whether a transaction is already under way, whether
 * one should start, and whether the call matches a registered service endpoint. It returns a boxed
 * byte of flags. onMethodEnd receives that value and uses it to decide whether to record endpoint
 * completion, finish the transaction, clear the request context, or do nothing. Both methods keep
 * their state in the TransactionMonitorHandle from AgentRuntime.context(). Subclasses supply the
 * call-info object, the entry-point type and the call-start hook, and may override
 * matchesEntryPoint and the other protected checks that gate a start.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.NonBootHotspotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointTypeProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService5;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.CorrelationInjector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.EndpointMetrics;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointDiagnosticsReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.NameValuePair2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestUserExperience;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTransactionInterceptor extends BciEngineState implements EntryPointTypeProvider
{
	/**
	 * Set once in the static block. It gates the trace and debug output throughout, and every
	 * fault caught in the hooks is reported through it.
	 */
	private static final Logger log;

	// Flags packed into the value that onMethodBegin hands over to onMethodEnd
	public static final byte FLAG_CONTEXT_SET = 0x01;
	/**
	 * Set when onMethodBegin made the transaction current, so that onMethodEnd runs
	 * finishTransaction and the parent cleanup.
	 */
	public static final byte FLAG_TRANSACTION_SET = 0x02;
	/**
	 * Set whenever a service endpoint id was resolved. onMethodEnd then records endpoint
	 * completion, and stops there if this is the only bit set.
	 */
	public static final byte FLAG_SKIP_END = 0x04;

	// Encoded message texts, decoded when the class is loaded
	private static final String[] STRINGS = {decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars(""))};

	/**
	 * Runs after the STRINGS initializer above it, in textual order, so STRINGS is filled before
	 * the logger name is decoded.
	 */
	static
	{
		log = Logger.getLogger(decodeString(toObfuscatedChars("")));
	}

	/**
	 * Asks the engine to pass the call arguments to onMethodBegin, since createCallInfo and
	 * matchesEntryPoint need them.
	 */
	@Override
	public boolean shouldPassParamsToOnMethodBegin()
	{
		return true;
	}

	/**
	 * onMethodEnd must always run, because it undoes whatever the flags returned by onMethodBegin
	 * recorded.
	 */
	@Override
	public boolean shouldCallOnMethodEnd()
	{
		return true;
	}

	/**
	 * The return value is passed along with the thrown Throwable. onMethodEnd only uses the
	 * Throwable, to decide error state.
	 */
	@Override
	public boolean shouldPassReturnValueToOnMethodEnd()
	{
		return true;
	}

	/**
	 * Returns null when nothing needs undoing, or a Byte made from the FLAG_ bits. For example,
	 * starting a transaction that also created a request context and matched an endpoint gives
	 * 0x01 | 0x02 | 0x04 = 7. The finally block starts the optional monitor thread on every path.
	 * It also resolves the endpoint when no earlier branch has done so.
	 */
	@Override
	public Object onMethodBegin(Object target, String className, String methodName, Object[] args, int level)
	{
		boolean logTrace = log.isTraceEnabled();
		boolean logDebug = log.isDebugEnabled();

		AgentContext2 runtime = AgentRuntime.context();
		TransactionMonitorHandle tmHandle = runtime.getHandle();
		TransactionContext txContext = tmHandle.getRootHandler();

		Byte discardedPurge_obj = null;
		Long serviceId = null;
		boolean serviceIdGathered = false;
		byte discardedPurge = 0;

		// Any error segment left over from earlier work is dropped before this call is examined.
		if (runtime.shouldClearErrorSegment())
		{
			clearErrorSegment(txContext);
		}

		try {

			// Already inside a transaction
			if (txContext != null)
			{
				if (logTrace)
				{
					log.trace(STRINGS[36] + MethodExecutionEnvironment.toString(target, className, methodName, args) + STRINGS[3] + txContext + "");
				}

				if (txContext.hasSnapshot())
				{
					// Passing false lets the subclass hook onCallInfoCreated run. A call info that
					// reports itself not enabled becomes the handle's current context.
					Toggleable callInfo = buildCallInfo(tmHandle, target, className, methodName, args, false, level);
					if (callInfo != null)
					{
						onCallStarted(tmHandle, className, callInfo);
						if (!callInfo.isEnabled())
						{
							tmHandle.setCurrentContext(callInfo);
						}
					}
				}

				// serviceIdGathered stops the finally block from resolving the endpoint a second
				// time after this return.
				serviceId = resolveServiceEndpoint(tmHandle, txContext, target, className, methodName, args, level, runtime);
				serviceIdGathered = true;

				if (serviceId != null) {
					discardedPurge_obj = FLAG_SKIP_END;
				}

				return discardedPurge_obj;
			}

			TransactionContext reqChildContext = tmHandle.getChildHandler();

			// A leftover request context that already carries an attachment is purged with the
			// invalidAffinity reason. This lets a fresh transaction start on a clean handle.
			if (reqChildContext != null && !isUnassigned(reqChildContext, level))
			{
				tmHandle.clearState();
				((RequestTransaction) reqChildContext).purge(CurrentRequestContext.PurgeReason.invalidAffinity);
				reqChildContext = null;
			}

			// When no transaction should start, only endpoint resolution can still produce a flag.
			if (!shouldStartTransaction(reqChildContext, target, className, methodName, args, level))
			{
				serviceId = resolveServiceEndpoint(tmHandle, txContext, target, className, methodName, args, level, runtime);
				serviceIdGathered = true;

				if (serviceId != null) {
					discardedPurge_obj = FLAG_SKIP_END;
				}

				return discardedPurge_obj;
			}

			if (logTrace)
			{
				log.trace(STRINGS[35] + MethodExecutionEnvironment.toString(target, className, methodName, args) + STRINGS[3] + txContext + "");
			}

			Toggleable callInfo = buildCallInfo(tmHandle, target, className, methodName, args, false, level);

			// The default exclusion check never excludes. When a subclass excludes a call,
			// FLAG_CONTEXT_SET is set so that onMethodEnd still clears the request context.
			if (isTransactionExcluded(tmHandle, callInfo))
			{
				discardedPurge |= FLAG_CONTEXT_SET;
			}

			// Dirty is cleared here so that the isDirty check in the else branch only sees marks
			// made by shouldResolveEndpoint.
			runtime.flushAll();

			tmHandle.setDirty(false);

			// shouldResolveEndpoint may create the root transaction, so the root handler is read
			// again right after it.
			if (shouldResolveEndpoint(callInfo, level))
			{
				txContext = tmHandle.getRootHandler();
				if (txContext == null)
				{
					log.warn(STRINGS[37]);
					// Returning null makes onMethodEnd return at once. The finally block still
					// runs before this return takes effect.
					return null;
				}

				txContext.setCallInfo(callInfo);

				if (logDebug)
				{
					log.debug(STRINGS[32] + txContext.getTransactionName() + "");
				}

				// This interceptor is attached to the transaction's handler.
				txContext.getHandler().attach(this);

				TransactionContext requestContext = tmHandle.getChildHandler();

				// The request context did not exist before discovery but does now, so it belongs
				// to this call and must be cleared at method end.
				if (reqChildContext == null && requestContext != null)
				{
					discardedPurge |= FLAG_CONTEXT_SET;
				}

				if (shouldTrack(level))
				{
					reqChildContext = requestContext;

					// Whether a snapshot existed before attachCallStack is remembered. The
					// snapshot service is then reset for debug listeners if a snapshot exists
					// afterwards, or if one existed before but no longer does.
					boolean snapshotSupported = txContext.hasSnapshot();
					runtime.attachCallStack(txContext, getSnapshotPolicy());

					if (HotspotController.hotspotEnabled)
					{
						HotspotSnapshotAgent.recordTransaction(txContext);
					}

					if (txContext.hasSnapshot())
					{
						onCallStarted(tmHandle, className, callInfo);
						// onCallStarted may replace the request context, so the local copy is
						// refreshed before correlation is injected.
						reqChildContext = tmHandle.getChildHandler();
						if (AgentDebugEventSender.hasSnapshotListeners)
						{
							runtime.getSnapshotService().reset();
						}
					}
					else if (snapshotSupported && AgentDebugEventSender.hasSnapshotListeners)
					{
						runtime.getSnapshotService().reset();
					}
				}

				if (logDebug)
				{
					logTransactionState(tmHandle, className, methodName, false);
				}

				// Correlation is injected with the request context as it stands after tracking.
				// That context stays null when shouldTrack returns false for a call that had none.
				CorrelationInjector.injectCorrelation(txContext, reqChildContext);

				discardedPurge |= FLAG_TRANSACTION_SET;
			}
			else
			{
				// Discovery declined. A request context that appeared during this call is claimed,
				// and it is stamped with a start time and this interceptor if it had no call
				// context.
				TransactionContext childContext = tmHandle.getChildHandler();

				if (reqChildContext == null && childContext != null)
				{
					discardedPurge |= FLAG_CONTEXT_SET;

					if (childContext.getCallContext() == null)
					{
						long transactionStartTime = TimeUtil.getCurrentTimeMillis();
						childContext.setStartTime(transactionStartTime);
						childContext.setCallContext(this);
					}
				}

				// A dirty mark set since the reset above means a transaction became current
				// anyway. FLAG_TRANSACTION_SET makes onMethodEnd finish it.
				if (tmHandle.isDirty())
				{
					discardedPurge |= FLAG_TRANSACTION_SET;
					tmHandle.setDirty(false);
				}
			}

		}
		catch (Throwable ex) {

			// ErrorFilter decides whether the fault goes to the error level. Otherwise it is
			// logged only when debug is on.
			if (ErrorFilter.shouldHandle(ex))
			{
				log.error(STRINGS[38] + MethodExecutionEnvironment.toString(target, className, methodName, args) + STRINGS[34] + txContext, ex);
			}
			else if (log.isDebugEnabled())
			{
				log.debug(STRINGS[38] + MethodExecutionEnvironment.toString(target, className, methodName, args) + STRINGS[34] + txContext, ex);
			}

			try {
				TransactionContext errorTxContext = runtime.getCurrentTransaction();
				if (errorTxContext != null)
				{
					// The transaction is locked while it is marked ended, as finishTransaction
					// also does, before its snapshot is flagged as errored and the runtime state
					// is reset.
					synchronized (errorTxContext)
					{
						errorTxContext.setEnded(true);
					}
					if (errorTxContext.hasSnapshot())
					{
						SnapshotRecorder snapshot = errorTxContext.getSnapshotRecorder();
						if (snapshot != null)
						{
							snapshot.markError();
						}
					}
				}

				runtime.resetState();
			}
			catch (Exception e2)
			{
				// A failure in this cleanup is logged together with the first exception, not e2.
				log.error(STRINGS[33], ex);
			}
		}
		finally {

			// Runs on every exit path, including the early returns above.
			startMonitorThread(className, tmHandle);

			if (!serviceIdGathered)
			{
				serviceId = resolveServiceEndpoint(tmHandle, txContext, target, className, methodName, args, level, runtime);
			}
		}

		// A zero value stays null rather than boxing 0, so onMethodEnd sees null and returns at
		// once.
		if (discardedPurge > 0) {
			discardedPurge_obj = discardedPurge;
		}

		if (null != serviceId) {
			discardedPurge_obj = (byte)((discardedPurge_obj == null ? 0 : discardedPurge_obj) | FLAG_SKIP_END);
		}

		return discardedPurge_obj;
	}

	/**
	 * Looks up the service endpoint id for this call, or returns null. The lookup only happens
	 * while the handle depth is below SnapshotConstants.pollIntervalSeconds and service endpoints
	 * are registered. On a match it stores EndpointMetrics on the handle. It also copies the id
	 * onto the transaction and its snapshot recorder when those exist.
	 */
	private Long resolveServiceEndpoint(TransactionMonitorHandle tmHandle, TransactionContext txContext, Object target, String className, String methodName, Object[] args,
			int level, AgentContext2 runtime) {
		if (tmHandle.getDepth() < SnapshotConstants.pollIntervalSeconds) {

			TransactionMonitorService tms = AgentRuntime.getEntryPointService(getEntryPointType());
			MatchPointDefinitionList registeredMatchPoints = tms.getServiceEndpoints();
			if (null != registeredMatchPoints) {
				// true skips onCallInfoCreated, so subclass side effects run only for the call
				// info built in onMethodBegin.
				Toggleable callInfo = buildCallInfo(tmHandle, target, className, methodName, args, true, level);
				if (null != callInfo) {

					NameValuePair2 idValuePair = getEndpointResolver().resolveEndpoint(callInfo, level, tms);

					if (null != idValuePair) {

						// The resolved pair carries the endpoint name in its name and the instance
						// in its value. Without a name nothing is looked up.
						String serviceId = idValuePair.getName();
						String serviceInstance = idValuePair.getValue();

						if (log.isDebugEnabled())
						{
							log.debug(STRINGS[19] + idValuePair + STRINGS[18] + registeredMatchPoints);
						}

						if (null != serviceId)
						{
							ServiceEndpointDiagnosticsReporter serviceReporter = runtime.getServiceEndpointReporter();
							Map queryParams = new HashMap<>(1);
							queryParams.put(STRINGS[16], serviceInstance);

							// The name under which the endpoint is registered
							String queryName = serviceId + "" + serviceInstance;
							// A null result means the reporter had no id to give. When the
							// reporter reports overflow, that is logged below.
							Long spId = serviceReporter.lookupTimestamp(
									new TransactionInfo3(queryName, serviceId, serviceId,
											queryParams));

							if (null != spId)
							{
								MetricAggregatorRegistry metricAggregatorRegistry = runtime.getMetricService().getMetricCollection();
								tmHandle.setServiceEndpoint(new EndpointMetrics(spId.longValue(), metricAggregatorRegistry));

								if (null != txContext) {
									txContext.setServiceEndpointId(spId.longValue());
									SnapshotRecorder snapshotRecorder = txContext.getSnapshotRecorder();

									if (null != snapshotRecorder) {
										if (log.isDebugEnabled()) {
											log.debug(STRINGS[17] + spId
													+ STRINGS[20] + snapshotRecorder.getSnapshotId());
										}

										snapshotRecorder.setServiceEndpointId(spId.longValue());
									}
								}

								return spId;
							}

							if (log.isDebugEnabled() && serviceReporter.isOverflowed())
							{
								log.debug(STRINGS[15] + SnapshotConstants.maxPayloadSize + STRINGS[21]);
							}
						}
					}
				}
			}

		} else {

			if (log.isDebugEnabled())
			{
				log.debug(STRINGS[14] + tmHandle.getDepth() + "");
			}
		}
		return null;
	}

	/**
	 * Defaults to tracking at every level. Returning false skips call-stack attachment, hotspot
	 * recording and snapshot start in onMethodBegin.
	 */
	protected boolean shouldTrack(int level) {
		return true;
	}

	/**
	 * Works only inside a current transaction. The request context is marked response-handled
	 * whatever the handled argument is. Only the inspection result reflects that argument.
	 */
	protected void markRequestHandled(boolean handled, HttpRequestInfo2 httpRequest, TransactionContext requestContext)
	{
		if (null != AgentRuntime.context().getCurrentTransaction())
		{
			httpRequest.setInspectionResult(handled);
			if (null != requestContext)
			{
				requestContext.setResponseHandled(true);
			}
		}
	}

	/**
	 * Hook that lets a subclass flag a call for request-context cleanup. Here no call is excluded.
	 */
	protected boolean isTransactionExcluded(TransactionMonitorHandle tmHandle,
			Toggleable callInfo)
	{
		return false;
	}

	@Override
	public void onMethodEnd(
			Object boxedDiscardedPurge,
			Object target,
			String className,
			String methodName,
			Object[] args,
			Throwable t,
			Object result,
			int level)
	{
		// Anything that is not a Byte, including the null from onMethodBegin, means nothing was
		// recorded. Returning here also skips stopMonitorThread.
		if (boxedDiscardedPurge == null || !(boxedDiscardedPurge instanceof Byte))
		{
			return;
		}

		byte flags = ((Byte)boxedDiscardedPurge).byteValue();

		// Flag values never exceed 7, so any value of 4 or more has the FLAG_SKIP_END bit. For
		// example, 6 records completion and then goes on to finish the transaction, while 4
		// returns right after recording completion.
		if (flags >= FLAG_SKIP_END)
		{
			setTransactionFlag(null != t);
			if (flags == FLAG_SKIP_END) {
				return;
			}
		}

		TransactionMonitorHandle tmHandle = AgentRuntime.context().getHandle();
		TransactionContext txContext = tmHandle.getRootHandler();
		TransactionContext requestContext = tmHandle.getChildHandler();

		boolean clearChildContext = false;
		boolean clearParentContext = false;

		byte discardedPurge = ((Byte)boxedDiscardedPurge).byteValue();
		// Cleanup is limited to what onMethodBegin claimed. A request context created by an outer
		// call has no FLAG_CONTEXT_SET here and is left alone.
		if (requestContext != null && (discardedPurge & FLAG_CONTEXT_SET) > 0)
		{
			clearChildContext = true;
		}

		if (txContext != null && (discardedPurge & FLAG_TRANSACTION_SET) > 0)
		{
			clearParentContext = true;
		}

		try
		{
			// Only a synchronous transaction is finished here. For async transactions, and when
			// there is no transaction, only the thrown error is submitted.
			if (txContext != null
					&& !txContext.isAsync())
			{
				if (log.isTraceEnabled())
				{log.trace(STRINGS[6] + MethodExecutionEnvironment.toString(target, className, methodName, args) + STRINGS[3] + txContext + STRINGS[8] + clearParentContext + STRINGS[5] + STRINGS[2] + clearChildContext + "");}

				if (!clearParentContext)
				{
					// The return leaves the try block, but the finally cleanup and
					// stopMonitorThread still run.
					return;
				}

				finishTransaction(target, tmHandle, txContext, requestContext, t);

				txContext.setRunning(false);
				return;
			}

			if (t != null){
				AgentRuntime.context().getErrorConfigManager().getExceptionRules().submit(ErrorFactory.create(t, null));
			}
		}
		catch (Throwable ex)
		{
			if (ErrorFilter.shouldHandle(ex))
			{
				log.error(STRINGS[1] + MethodExecutionEnvironment.toString(target, className, methodName, args), ex);
			}

			else
			{
				if (log.isDebugEnabled())
				{log.debug(STRINGS[1] + MethodExecutionEnvironment.toString(target, className, methodName, args), ex);}
			}
		}
		finally
		{
			// Runs after finishing, even when finishing threw, so the handle never keeps a
			// transaction that this call owned.
			if (clearParentContext || clearChildContext)
			{
				notifyCallbacks(txContext, requestContext, clearParentContext, clearChildContext);

				if (clearParentContext)
				{
					// This is called before the transaction is unregistered and before the
					// handle's context is rolled back.
					AgentRuntime.context().onTransactionEnd(clearChildContext);
				}

				if (tmHandle != null && txContext != null && clearParentContext)
				{
					AgentRuntime.transactionRegistry().unregister(txContext);

					// The handle is restored to the state saved before this transaction. A pending
					// HTTP request on the child context then takes over and is detached, and a
					// completed child context clears the handle.
					tmHandle.setCurrentContext(txContext.getPreviousState());

					TransactionContext childContext = tmHandle.getChildHandler();
					if (null != childContext)
					{
						HttpRequestInfo2 headerContext = childContext.getHttpRequest();
						if (null != headerContext && headerContext.isPending())
						{
							if (log.isDebugEnabled())
							{
								log.debug(STRINGS[4] + headerContext + STRINGS[7] + txContext + "");
							}
							tmHandle.setCurrentContext(headerContext);
							childContext.setHttpRequest((HttpRequestInfo2)null);
						}

						if (childContext.isCompleted())
						{
							if (log.isDebugEnabled())
							{
								log.debug(STRINGS[0] + childContext + STRINGS[7] + txContext + "");
							}
							tmHandle.clearState();
						}
					}
				}

				if (null != requestContext && null != requestContext.getHttpRequest() && clearChildContext)
				{
					tmHandle.setCurrentContext(requestContext.getHttpRequest());
				}

				// Skipped in the lite edition and when the transaction has a snapshot. The request
				// context's arguments are used only when there is no transaction and this call
				// owned the request context.
				if (!AgentManager.getInstance().isLiteEdition() && (txContext == null || !txContext.hasSnapshot())) {

					TransactionContext3 context = txContext;

					if (context == null && clearChildContext) {
						context = requestContext;
					}

					if (null != context) {
						Object[] args2 = context.getArgs();
						if (null != args2) {
							TransactionMonitorService5.enqueue(args2);
						}
					}

				}

				if (clearChildContext)
				{
					tmHandle.clearState();
				}
			}

			// Shuts down the thread started by onMethodBegin. This only happens when onMethodEnd
			// gets past its early returns.
			stopMonitorThread(tmHandle);
		}
	}

	/**
	 * Reports success or failure to the endpoint metrics that resolveServiceEndpoint set on the
	 * handle. A failure is logged and never thrown into the instrumented method.
	 */
	private void setTransactionFlag(boolean errorState) {

		try {
			AgentRuntime.context().getHandle().getServiceEndpoint().recordCompletion(errorState);
		}
		catch(Throwable t){
			log.error(STRINGS[23], t);
		}

	}

	/**
	 * Steps run in order: end the transaction and its snapshot under the transaction lock, submit
	 * the error, let the handler finish and return elapsed millis, and capture any hotspot
	 * snapshot. Then attach an error call stack for HTTP requests without a snapshot, record EUM
	 * timing, report snapshots, and record messaging exit-point metrics.
	 */
	private void finishTransaction(Object target, TransactionMonitorHandle tmHandle, TransactionContext txContext,
			TransactionContext requestContext, Throwable t) {

		synchronized (txContext) {
			if (txContext.hasSnapshot()) {

				SnapshotRecorder snapshot = txContext.getSnapshotRecorder();
				if (snapshot != null){
					snapshot.markEnded();
				}

				if (snapshot != null && txContext.getEumContext() != null){
					txContext.getEumContext().setFlag(snapshot.getPolicyName(), true);
				}
			}
			txContext.setEnded(true);
		}

		if (t != null){
			TransactionInfo2 tInfo = ErrorFactory.create(t, null);
			AgentRuntime.context().getErrorConfigManager().getExceptionRules().submit(tInfo);
		}

		// The elapsed time returned here feeds the EUM tracker and the debug log below.
		int elapsedMillis = txContext.getHandler().finish(txContext, requestContext);

		captureSnapshot(txContext);

		// An HTTP transaction without a snapshot gets a call stack using the transaction's error
		// call-stack mode. The snapshot is only completed, and EUM only marked errored, if that
		// attach produced one.
		if (!txContext.hasSnapshot() && txContext.getHttpRequest() != null)
		{
			AgentRuntime.context().attachCallStack(txContext, txContext.getTransaction().getErrorCallStackMode());

			if (txContext.hasSnapshot())
			{
				txContext.getSnapshotRecorder().complete(txContext);

				if (t != null)
				{
					EUMRequestContext eumContext = txContext.getEumContext();
					if (eumContext != null)
					{
						eumContext.markError();
					}
				}
			}
		}

		if (EumConfigManager.getInstance().isActive())
		{
			tmHandle.getEumTracker().record(elapsedMillis);
		}

		if (txContext.hasSnapshot())
		{
			AgentRuntime.onSnapshotComplete(txContext);
			AgentRuntime.context().reportTransaction(txContext);
		}

		// Only messaging transactions with exit points qualify. The metric uses the last element
		// of the list, so with three exit points index 2 supplies the name and type.
		if (!txContext.getExitPoints().isEmpty() && (getEntryPointType() == TransactionEntryPointType.JMS || getEntryPointType() == TransactionEntryPointType.DOTNET_JMS || txContext.isMessaging()))
		{
			List segments = txContext.getExitPoints();
			ExitPointMatch firstSegment = (ExitPointMatch) segments.get(segments.size() - 1);
			String destination = firstSegment.getName();
			TransactionExitPointType semanticType = firstSegment.getType();
			AgentRuntime.context().getMetricsRecorder().recordExitPointMetric(destination, segments, semanticType);
		}


		if (log.isDebugEnabled())
		{
			log.debug(STRINGS[24] + txContext.getTransactionName() + STRINGS[25] + elapsedMillis + "");
		}
	}

	/**
	 * Runs only when this call finishes the parent transaction and a request context exists. Each
	 * call node's timeline is recorded as an exit call on the transaction, and the request
	 * context's snapshot exit calls are recorded after that.
	 */
	private void notifyCallbacks(TransactionContext txContext, TransactionContext requestContext,
			boolean clearParentContext, boolean clearChildContext) {

		if (requestContext != null && clearParentContext && txContext != null)
		{
			List callbacks = requestContext.getCalls();

			if (callbacks != null)
			{
				for (Object callback : callbacks)
				{
					ExitCallRecord exitCall = ((CallNode) callback).getTimeline();

					if (null != exitCall)
					{
						AbstractExitCallInterceptor2.recordExitCallFromRecord(txContext, exitCall);
					}
				}
			}

			AbstractExitCallInterceptor2.recordSnapshotExitCalls(requestContext);
		}
	}

	/**
	 * Java binds && before ||. So the hotspot path is taken when hotspots are on and requested, or
	 * when there is no snapshot and any of the stack flag, a diagnostic session, a non-NORMAL user
	 * experience or a stall holds. Otherwise the current hotspot size is recorded.
	 */
	public static void captureSnapshot(TransactionContext txContext)
	{
		boolean snapshotEnabled = txContext.isHotspotRequested();
		if (HotspotController.hotspotEnabled && snapshotEnabled
				|| (!txContext.hasSnapshot()
				&& (HotspotController.stackFlag
				|| txContext.isInDiagnosticSession()
				|| txContext.getUserExperience() != RequestUserExperience.NORMAL
				|| txContext.isStalled())))
		{

			if (log.isTraceEnabled())
			{
				log.trace(STRINGS[29] + txContext.getTransaction().getErrorCallStackMode() + "");
			}

			NonBootHotspotRecorder recorder = HotspotSnapshotAgent.getRecorder();

			// Without an initialized recorder nothing is attached or counted. A debug line is
			// written only for diagnostic sessions.
			if (recorder != null
					&& recorder.isInitialized())
			{
				if (log.isDebugEnabled() && txContext.isInDiagnosticSession())
				{
					log.debug(STRINGS[27] + txContext.getTransactionName() + "");
				}

				AgentRuntime.context().attachHotspotRecorder(txContext, recorder);
				applySnapshotLevel(txContext, recorder.getCallCount());
			}
			else
			{
				if (log.isDebugEnabled() && txContext.isInDiagnosticSession())
				{
					log.debug(STRINGS[30] + txContext.getTransactionName() + STRINGS[28] + STRINGS[31]);
				}
			}
		}
		else
		{
			if (log.isTraceEnabled())
			{
				log.trace(STRINGS[26] + txContext.getTransaction().getErrorCallStackMode() + "");
			}
			applySnapshotLevel(txContext, HotspotSnapshotAgent.getCurrentSize());
		}
	}

	/**
	 * Records nothing unless sampling is on and level is not -1. Otherwise it adds level to the
	 * hotspot call count and 1 to the snapshot count.
	 */
	private static void applySnapshotLevel(TransactionContext txContext, int level) {

		if (HotspotController.sampleFlag && level != -1)
		{
			txContext.getTransaction().getMetrics().getHotspotCallCount().record(level);
			txContext.getTransaction().getMetrics().getHotspotSnapCount().record(1L);

			if (log.isTraceEnabled())
			{log.trace(STRINGS[22] + Integer.toString(level));}
		}
	}

	protected TransactionDiscoveryService getEndpointResolver()
	{
		return AgentRuntime.getEntryPointService(getEntryPointType()).getTransactionState();
	}

	/**
	 * A null call info, for example from a null target, never starts discovery.
	 */
	protected boolean shouldResolveEndpoint(Toggleable callInfo, int level)
	{
		if (callInfo == null)
		{
			return false;
		}

		TransactionDiscoveryService endpointResolver = getEndpointResolver();

		return endpointResolver.shouldDiscover(callInfo, level, AgentRuntime.getEntryPointService(getEntryPointType()));
	}

	public Toggleable buildCallInfo(TransactionMonitorHandle tmHandle,
			Object target, String className,
			String methodName, Object[] args, boolean serviceId, int level)
	{
		// Static entry points have no target, so they never get call info.
		if (target == null)
		{
			return null;
		}

		Toggleable callInfo = createCallInfo(tmHandle, target, className, methodName, args, level);

		if (!serviceId)
		{
			onCallInfoCreated(callInfo, tmHandle, target, className, methodName, args);
		}

		return callInfo;
	}

	/**
	 * Checks run in order, and the first failure returns false. A suspended or unregistered agent
	 * also counts a skipped request. The entry-point match is consulted only when the entry-point
	 * service is enabled. A request context already bound to a call context blocks the start.
	 */
	protected boolean shouldStartTransaction(TransactionContext reqChildContext,
			Object target, String className, String methodName, Object[] args,
			int level) {

		if (!isAgentEnabled())
		{
			if (log.isTraceEnabled())
			{
				log.trace(STRINGS[46]);
			}
			return false;
		}

		if(AgentRuntime.context().isSuspended())
		{
			AgentRuntime.context().recordSkippedRequest();

			if (log.isTraceEnabled())
			{
				log.trace(STRINGS[52]);
			}
			return false;
		}

		if(!isRegistered())
		{
			AgentRuntime.context().recordSkippedRequest();

			if (log.isTraceEnabled())
			{
				log.trace(STRINGS[49]);
			}
			return false;
		}

		if (!isBackendUnavailable())
		{
			if (!matchesEntryPoint(target, className, methodName, args))
			{
				if (log.isDebugEnabled())
				{
					log.debug(STRINGS[47] + getEntryPointType() + STRINGS[51] + STRINGS[50]);
				}
				return false;
			}
		}

		if (isRequestBound(reqChildContext))
		{
			if (log.isDebugEnabled())
			{
				log.debug(STRINGS[48]);
			}
			return false;
		}

		if (isDisabledFor(level))
		{
			if (log.isDebugEnabled())
			{
				log.debug(STRINGS[53]);
			}
			return false;
		}

		return true;
	}

	protected boolean isDisabledFor(int level)
	{
		return false;
	}

	/**
	 * A subclass must override this for a transaction to start while its entry-point service is
	 * enabled.
	 */
	protected boolean matchesEntryPoint(Object target, String className, String methodName, Object[] args)
	{
		return false;
	}

	/**
	 * A missing runtime or configuration channel is treated as disabled.
	 */
	private boolean isAgentEnabled()
	{
		AgentContext2 runtime = AgentRuntime.context();
		if (runtime != null)
		{
			IConfigurationChannel configChannel = runtime.getConfigurationChannel();
			if (configChannel != null)
			{
				return configChannel.isAgentEnabled();
			}
		}

		return false;
	}

	private boolean isRegistered()
	{
		return AgentRuntime.context().getConfigurationChannel().isRegistered();
	}

	/**
	 * True when the entry-point service for this type reports not enabled. This also makes
	 * shouldStartTransaction skip matchesEntryPoint.
	 */
	protected boolean isBackendUnavailable()
	{
		return !AgentRuntime.getEntryPointService(getEntryPointType()).isEnabled4();
	}

	/**
	 * Bound means onMethodBegin, or an outer entry point, has already set itself as the context's
	 * call context.
	 */
	private boolean isRequestBound(TransactionContext context)
	{
		return context != null && context.getCallContext() != null;
	}

	protected CallStackMode getSnapshotPolicy()
	{
		return CallStackMode.DEFAULT;
	}

	protected abstract Toggleable createCallInfo(TransactionMonitorHandle tmHandle,
			Object target, String className,
			String methodName, Object[] args, int level);

	protected void onCallInfoCreated(Toggleable callInfo, TransactionMonitorHandle tmHandle,
			Object target, String className,
			String methodName, Object[] args)
	{
	}

	public abstract TransactionEntryPointType getEntryPointType();

	protected abstract void onCallStarted(TransactionMonitorHandle tmHandle, String className, Toggleable callInfo);

	/**
	 * Only called when debug is enabled. The thread name is added at trace level, and formatting
	 * faults are logged rather than thrown.
	 */
	private void logTransactionState(TransactionMonitorHandle tmHandle, String className, String methodName, boolean ignoreDescendants)
	{
		if (log.isTraceEnabled())
		{
			String threadName = ThreadUtils.getName(Thread.currentThread());
			log.trace(STRINGS[44] + threadName);
		}

		MonitoredTransaction txType = tmHandle.getRootHandler().getTransaction();

		try
		{
			if (txType != null)
			{
				log.debug(STRINGS[42] + txType + STRINGS[40] + className + "" + methodName + STRINGS[39] + STRINGS[43] + ignoreDescendants + STRINGS[5] + tmHandle.getRootHandler());
			}
		}
		catch (Exception e)
		{
			log.debug(STRINGS[41], e);
		}
	}

	/**
	 * Only runs when the config key read here is true, with default false. It then starts an
	 * EntryMonitorThread watching the current thread on every onMethodBegin, named after the
	 * transaction and class, and stores it on the handle.
	 */
	private void startMonitorThread(String className, TransactionMonitorHandle tmHandle)
	{
		try
		{
			if (AgentConfig.getInstance().getBoolean(STRINGS[12], false))
			{
				TransactionContext txContext = tmHandle.getRootHandler();
				String txName = STRINGS[11];

				if (txContext != null)
				{
					MonitoredTransaction txType = txContext.getTransaction();
					if (txType != null)
					{
						txName = txType.toString();
					}
				}

				log.debug(STRINGS[9] + txName + STRINGS[13] + className);
				EntryMonitorThread entryMonitorThread = new EntryMonitorThread(Thread.currentThread(), txName + STRINGS[13] + className, log);
				entryMonitorThread.start();
				tmHandle.setMonitorThread(entryMonitorThread);
			}
		}
		catch(Throwable e)
		{
			log.error(STRINGS[10], e);
		}
	}

	private void stopMonitorThread(TransactionMonitorHandle tmHandle)
	{
		if (tmHandle.getMonitorThread() != null)
		{
			log.debug(STRINGS[45]);
			tmHandle.getMonitorThread().shutdown();
		}
	}

	/**
	 * Clears the error segment on the context and on its snapshot recorder when both exist. A null
	 * context or no segment does nothing.
	 */
	protected void clearErrorSegment(TransactionContext txContext)
	{
		if (txContext != null && txContext.getErrorSegment() != null)
		{
			txContext.setErrorSegment((CallNode)null);
			if (txContext.hasSnapshot())
			{
				SnapshotRecorder snapshotRecorder = txContext.getSnapshotRecorder();
				if (snapshotRecorder != null)
				{
					snapshotRecorder.clearErrorSegment();
				}
			}
		}
	}

	public int getPriority()
	{
		return 9900;
	}

	public static Byte boxFlags(byte flags)
	{
		return Byte.valueOf(flags);
	}

	/**
	 * Tests the FLAG_CONTEXT_SET bit, the same test onMethodEnd uses to decide whether to clear
	 * the request context.
	 */
	protected boolean hasEntryFlag(byte discardedPurge)
	{
		return (discardedPurge & FLAG_CONTEXT_SET) > 0;
	}

	protected boolean hasExitFlag(byte discardedPurge)
	{
		return (discardedPurge & FLAG_TRANSACTION_SET) > 0;
	}

	/**
	 * The level argument is ignored. Only a missing attachment counts.
	 */
	public boolean isUnassigned(TransactionContext context, int level)
	{
		return context.getAttachment() == null;
	}

	/**
	 * Changes the input only when it is a single char, flipping that char with XOR 3. Any other
	 * length is returned unchanged.
	 */
	private static char[] toObfuscatedChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 3;
		}
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		// Each char is XORed with one of five keys chosen by its index mod 5, and the result is
		// interned. An empty array yields an empty interned string.
		for (int i = 0; length > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 99;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
