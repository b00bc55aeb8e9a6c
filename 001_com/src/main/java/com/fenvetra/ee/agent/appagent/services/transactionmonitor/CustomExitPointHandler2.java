/*
 * Handles exit calls for custom exit points whose call node is a TransactionInfo. onExitCall and
 * the naming and property hooks all cast the node and read its label or properties. The inherited
 * handleExitCall gets that label as the exit call's name, and the type is reported as CUSTOM. The
 * name, property-key and property-value resolvers all return null here.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;

import java.util.Map;

/**
 * Exit call interceptor for custom exit points.
 */
public class CustomExitPointHandler2 extends AbstractExitCallInterceptor3 {
	@Override
	public void onExitCall(Object invokedOn, String className, String methodName, Object[] args, Throwable exception, Object returnVal,
			TransactionContext3 context, CallNode callNode) {
		// The call node must be a TransactionInfo, or the cast throws ClassCastException.
		TransactionInfo txInfo = (TransactionInfo) callNode;
		handleExitCall(invokedOn, className, methodName, args, exception, returnVal, callNode, txInfo.getLabel2());
	}

	@Override
	public String[] getPropertyKeys() {
		// No property keys are resolved for this exit type.
		return null;
	}

	@Override
	public String resolveName(CallNode exitCall, Object callObject) {
		// Names come from the node's label instead, via computeDisplayName.
		return null;
	}

	@Override
	protected String computeDisplayName(Object invokedOn, String className, String methodName, Object[] args, Throwable exception, Object returnVal, CallNode callNode, Map<String, String> nameTokens, Map<String, String> displayNameTokens) {
		// Same cast as onExitCall, so both use one label.
		TransactionInfo txInfo = (TransactionInfo) callNode;
		return txInfo.getLabel2();
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.CUSTOM;
	}

	@Override
	protected Map<String, String> collectProperties(Object invokedOn, String className, String methodName, Object[] args, Throwable exception, Object returnVal, CallNode callNode)
			throws Exception {
		// The node's own map is returned, not a copy, so changes to it reach the node.
		return ((TransactionInfo) callNode).getProperties();
	}

	@Override
	public String resolvePropertyValue(TransactionInfo2 property, CallNode exitCall, Object callObject) {
		// Property values are taken from collectProperties, not resolved per property.
		return null;
	}

}
