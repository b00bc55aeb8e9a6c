/*
 * Callback contract for exit calls: onExitCall receives the invoked object, names, arguments,
 * outcome, TransactionContext3 and CallNode, and isRecording reports recording state.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

public abstract interface ExitCallHandler {
	public abstract void onExitCall(Object invokedObject, String className, String methodName, Object[] args, Throwable throwable, Object returnValue, TransactionContext3 context, CallNode callNode);

	public abstract boolean isRecording();
}
