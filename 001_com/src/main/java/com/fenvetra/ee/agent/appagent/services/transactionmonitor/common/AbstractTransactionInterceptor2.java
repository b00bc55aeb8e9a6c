package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

import java.util.List;

/**
 * Splits a business transaction whose rule asks for a split (the servlet rule matcher began it under the rule's
 * name and marked the handle dirty) by a value the intercepted call takes or returns: the subclass builds the
 * split name from the rule, the name so far and that value, and the transaction takes it as its match point.
 */
public abstract class AbstractTransactionInterceptor2 extends BciEngineState {

    /** Whether the split name may already be taken at the method's begin, from its arguments. */
    protected abstract boolean isSplittable();

    /** Whether the arguments are handed to the method's begin. */
    protected abstract boolean isCacheable();

    /** Whether the first split settles the name (the pending split is done), else later calls may split further. */
    protected abstract boolean isSplitOnReturn();

    /** The split name, or null when the call does not split the transaction named currentName. */
    protected abstract String buildSplitName(Object invoked, String className, String methodName, Object[] params,
            Object returnValue, int interceptorId, TransactionEntryPointType entryPointType, IMatchPointRule rule,
            String currentName, boolean atBegin);

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return isCacheable();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    @Override
    public Object onMethodBegin(Object invoked, String className, String methodName, Object[] params, int transformationId) {
        if (isSplittable()) {
            split(invoked, className, methodName, params, null, true);
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invoked, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int transformationId) {
        if (thrown == null) {
            split(invoked, className, methodName, params, returnValue, false);
        }
    }

    private void split(Object invoked, String className, String methodName, Object[] params, Object value, boolean atBegin) {
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
        if (handle == null || !handle.isDirty()) {
            return;
        }
        TransactionContext context = handle.getChildHandler();
        List<IMatchPointRule> rules = context == null ? null : context.getMatchPointRules();
        if (rules == null || rules.isEmpty()) {
            return;
        }
        int last = rules.size() - 1;
        IMatchPointRule rule = rules.get(last);
        String splitName = buildSplitName(invoked, className, methodName, params, value, getInterceptorId(),
                context.getEntryPointType(), rule, context.getMatchPointNames().get(last), atBegin);
        if (splitName != null) {
            context.attachRule(rule, splitName);
            if (isSplitOnReturn()) {
                handle.setDirty(false);
            }
        }
    }
}
