package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

import java.util.List;

/**
 * Base of the interceptors that refine the name of the transaction begun on this thread (method split, XML
 * binding, XPath): when the intercepted method returns, each rule the transaction was matched by is offered with
 * its name; the first refined name is attached to the transaction with its rule.
 */
public abstract class AbstractTransactionInterceptor2 extends BciEngineState {

    /** The return value is handed to the end of the call. */
    protected abstract boolean isSplittable();

    /** The arguments are handed to the call (the name may be built from them). */
    protected abstract boolean isRequestScoped();

    /** Nested calls of an intercepted method are intercepted too. */
    protected abstract boolean isNested();

    /** The refined name, or null when this call does not change the transaction's name. */
    protected abstract String computeSplitName(Object invokedObject, String className, String methodName,
            Object[] params, Object returnValue, int interceptorId, TransactionEntryPointType entryPointType,
            IMatchPointRule matchRule, String transactionName, boolean withParams);

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return isSplittable();
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return isRequestScoped();
    }

    @Override
    public boolean skipReentrantCheck() {
        return isNested();
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int transformationId) {
        if (thrown != null) {
            return;
        }
        TransactionMonitorHandle handle = TransactionMonitorService8.getAgentContext().getHandle();
        TransactionContext context = handle == null ? null : handle.getChildHandler();
        if (context == null) {
            return;
        }
        List<IMatchPointRule> rules = context.getMatchPointRules();
        List<String> names = context.getMatchPointNames();
        for (int i = 0; i < rules.size() && i < names.size(); i++) {
            String name = computeSplitName(invokedObject, className, methodName, params, returnValue, getInterceptorId(),
                    context.getEntryPointType(), rules.get(i), names.get(i), isRequestScoped());
            if (name != null) {
                context.attachRule(rules.get(i), name);
                return;
            }
        }
    }
}
