/*
 * After an intercepted page-writing method returns normally, finds the end-user-monitoring rule
 * bound to this interceptor's transformation and records the header or the footer on a target
 * object through that rule. The public end-user-monitoring delegate decides which one is recorded,
 * and the header is checked first.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Bound by an end-user-monitoring parser rule to the method writing the page: when it returns, the header (after
 * the rule's prefix) or else the footer is written through the rule's write method, on the argument the rule names
 * (the invoked object when it names none).
 */
public class EUMRuleInterceptor extends AMethodInterceptor {

    @Override
    public void onMethodBegin(MethodExecutionEnvironment env) {
    }

    @Override
    public void onMethodEnd(MethodExecutionEnvironment env) {
        EUMInstrumentationRule rule = findRule();
        // Nothing is recorded when no rule is found or when the method ended by throwing.
        if (rule == null || env.getThrownException() != null) {
            return;
        }
        Object callTarget = env.getInvokedObject();
        int[] indexes = rule.getParamIndexes();
        Object[] params = env.getParamValues();
        // Only the first index is used, and only when it lies inside the argument array. For
        // example, index 2 with three arguments picks params[2], while index 3 keeps the invoked
        // object.
        if (indexes != null && indexes.length > 0 && params != null && indexes[0] >= 0 && indexes[0] < params.length) {
            callTarget = params[indexes[0]];
        }
        if (callTarget == null) {
            return;
        }
        // After the header is recorded, the thread's EUM state is cleared. The footer is instead
        // recorded between start and stop of that same state.
        if (AgentDelegate.getEndUserMonitoringDelegate().doInjectHeader()) {
            rule.recordValue(callTarget, rule.getHeaderPrefix());
            TransactionMonitorService8.getInstance().getEumContextState().clear();
        } else if (AgentDelegate.getEndUserMonitoringDelegate().doInjectFooter()) {
            EUMContextState eumContext = TransactionMonitorService8.getInstance().getEumContextState();
            eumContext.start();
            rule.recordWithPrefix(callTarget, null);
            eumContext.stop();
        }
    }

    private EUMInstrumentationRule findRule() {
        // Returns the rule of the first binding of this transformation that is an
        // InterceptorBinding, skipping other binding types. With no such binding it returns null,
        // so onMethodEnd does nothing.
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry()
                .getInterceptorById(getTransformationId()).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            if (binding instanceof InterceptorBinding) {
                return EUMInstrumentationRule.getRule(((InterceptorBinding) binding).getRuleId());
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}
