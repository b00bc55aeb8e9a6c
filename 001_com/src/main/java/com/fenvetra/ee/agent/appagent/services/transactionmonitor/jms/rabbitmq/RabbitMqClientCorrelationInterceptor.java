/*
 * Puts a correlation header on args[0] for the length of an intercepted call. On begin,
 * captureSnapshot builds the header from the current exit call in the transaction context, or a
 * default header when there is no context. It stores the header through this instance's
 * RabbitMqClientCorrelationHelper. onMethodEnd clears the header before the base end handling.
 * Timing, the begin hook, the delegate and the call state are all off or null, so the class adds
 * no exit call of its own.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class RabbitMqClientCorrelationInterceptor extends
		AbstractExitCallInterceptor {
	/**
	 * Not final, but assigned only in the static block at the end, from the
	 * RabbitMqClientCorrelationInterceptor ordinal.
	 */
	private static int interceptorId;
	private static final String name = "".intern();
	private static final Logger logger = Logger.getLogger(name);;

	/**
	 * One helper per interceptor instance, used by every call this instance sees, both to set and
	 * to clear the header.
	 */
	private final RabbitMqClientCorrelationHelper metricTypes = new RabbitMqClientCorrelationHelper();

	/**
	 * Agent property read on each capture; when it is enabled, captureSnapshot returns before any
	 * header is built.
	 */
	private static final String configKey = "".intern();

	public RabbitMqClientCorrelationInterceptor() {
		super();
	}

	@Override
	protected void captureSnapshotWithCall(final Object obj,
			final String className, final String methodName, final Object[] args,
			final Throwable throwable, final Object retVal,
			final SnapshotExitCall data) {
	}

	@Override
	protected void captureSnapshot(Object obj, final String className,
			final String methodName, final Object[] args, final Throwable throwable,
			final Object retVal, TransactionContext transactionContext) {
		if (TransactionMonitorService8.getInstance().getAgentProperties()
				.isEnabled(configKey)) {
			return;
		}

		String rabbitMqHeader = null;
		// getCurrentCall is used without a null check, so a non-null context must already have a
		// current call, whose exit point type and name feed the header.
		if (transactionContext != null) {
			rabbitMqHeader = CorrelationHeaders.createExitHeader(
					transactionContext, transactionContext.getCurrentCall().getExitPointType(),
					transactionContext.getCurrentCall().getName());
		} else {
			rabbitMqHeader = CorrelationHeaders.createDefaultHeader();
		}

		// args must be non-empty; the header is set whether it came from the context or from the
		// default.
		metricTypes.setCorrelationHeader(args[0], rabbitMqHeader);
	}

	@Override
	public void onMethodEnd(Object state, Object obj, String className, String methodName,
			Object[] args, Throwable throwable, Object retVal, int operationId) {
		// Clearing runs even when captureSnapshot returned early under the config key, and always
		// before super.onMethodEnd.
		metricTypes.clearCorrelationHeader(args[0]);
		super.onMethodEnd(state, obj, className, methodName, args, throwable, retVal, operationId);
	}

	@Override
	protected boolean shouldCaptureOnBegin() {
		// Returns true so capture happens at method begin, which pairs with the clearing in
		// onMethodEnd.
		return true;
	}

	@Override
	protected boolean shouldCaptureOnEnd() {
		return false;
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return name;
	}

	@Override
	protected boolean isTimingEnabled() {
		return false;
	}

	@Override
	protected boolean isBeginHookEnabled() {
		return false;
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.JMS;
	}

	@Override
	protected ExitCallHandler createAdditionalInterceptor(Object obj,
			String className, String methodName, Object[] args, Throwable throwable,
			Object retVal, TransactionContext3 txnContext, CallNode callNode) {
		return null;
	}

	@Override
	protected CallNode createInterceptorState(TransactionMonitorHandle handle,
			AbstractExitCallInterceptor interceptor, Object obj, String className, String methodName,
			Object[] args, int operationId) {
		// No call node is created, and createAdditionalInterceptor above returns no delegate, so
		// nothing else is tracked for the call.
		return null;
	}

	static {
		interceptorId = FastInterceptorClassRegistry.Id.RabbitMqClientCorrelationInterceptor
				.ordinal();
	}
}
