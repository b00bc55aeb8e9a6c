/*
 * Times intercepted calls as JMS exit calls. createInterceptorState builds a
 * RabbitMQExitCallContext for each call unless an agent property is enabled, and resets
 * RabbitMqClientCorrelationHelper before it does so. createAdditionalInterceptor hands the call to
 * the shared RabbitMQExitCallDelegate. captureSnapshotWithCall writes the first two call arguments
 * into the snapshot detail string. Timing and the begin hook are on, while snapshot capture on
 * begin and on end is off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class ExitInterceptor extends AbstractExitCallInterceptor {
	private static final String name = ""
			.intern();
	private static final Logger logger = Logger.getLogger(name);
	/**
	 * Ordinal of RabbitMqExitPointInterceptor in the registry enum, assigned once in the static
	 * block at the end of the class, so it follows that enum's order.
	 */
	private static final int interceptorId;
	/**
	 * Agent property key checked in createInterceptorState; when it is enabled, no call context is
	 * built for the call.
	 */
	private static final String configKey = ""
			.intern();

	public ExitInterceptor() {
		super();
	}

	@Override
	protected void captureSnapshotWithCall(final Object obj,
			final String className, final String methodName, final Object[] args,
			final Throwable throwable, final Object retVal,
			final SnapshotExitCall data) {
		// args must hold at least two elements, or the index reads throw
		// ArrayIndexOutOfBoundsException; a null argument is skipped, so with both null nothing is
		// appended.
		StringBuilder details = new StringBuilder();

		if (args[0] != null) {
			details.append(args[0]).append("");
		}

		if (args[1] != null) {
			details.append(args[1]);
		}

		data.setDetailString(details.toString());
	}

	@Override
	protected void captureSnapshot(Object obj, final String className,
			final String methodName, final Object[] args, final Throwable throwable,
			final Object retVal, TransactionContext transactionContext) {
	}

	@Override
	protected boolean shouldCaptureOnBegin() {
		return false;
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
		return true;
	}

	@Override
	protected boolean isBeginHookEnabled() {
		return true;
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.JMS;

	}

	@Override
	protected ExitCallHandler createAdditionalInterceptor(Object obj,
			String className, String methodName, Object[] args, Throwable throwable,
			Object retVal, TransactionContext3 txnContext, CallNode callNode) {
		// Every call gets the same singleton delegate, the one Flags.applySettingsFlagged
		// configures with the backend rules.
		return RabbitMQExitCallDelegate.getInstance();
	}

	@Override
	protected CallNode createInterceptorState(TransactionMonitorHandle handle,
			AbstractExitCallInterceptor interceptor, Object obj, String className, String methodName,
			Object[] args, int operationId) {
		if (TransactionMonitorService8.getInstance().getAgentProperties()
				.isEnabled(configKey)) {
			return null;
		} else {
			// Runs only on the path that builds a context and before the context exists, so the
			// null path leaves the helper untouched.
			RabbitMqClientCorrelationHelper.reset();
			return new RabbitMQExitCallContext(interceptor,
					obj, args);
		}
	}

	static {
		interceptorId = FastInterceptorClassRegistry.Id.RabbitMqExitPointInterceptor.ordinal();
	}
}
