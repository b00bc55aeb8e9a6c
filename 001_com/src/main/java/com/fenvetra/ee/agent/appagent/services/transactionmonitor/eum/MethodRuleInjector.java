package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Injection rule bound to a method of the application: at the method's begin or end (by the subclass) the
 * end-user-monitoring header or footer is written to the intercepted writer, as the page write injectors write it,
 * when the rule targets the business transaction of the thread.
 */
public abstract class MethodRuleInjector extends AMethodInterceptor {

    private final SplitStringInjector injector = new SplitStringInjector("", 0);

    /** Whether the content is injected at the method's begin (else at its end). */
    protected abstract boolean atBegin();

    /** Whether the header is injected (else the footer). */
    protected abstract boolean injectsHeader();

    @Override
    public void onMethodBegin(MethodExecutionEnvironment env) {
        if (atBegin()) {
            inject(env.getInvokedObject());
        }
    }

    @Override
    public void onMethodEnd(MethodExecutionEnvironment env) {
        if (!atBegin() && env.getThrownException() == null) {
            inject(env.getInvokedObject());
        }
    }

    private void inject(Object writer) {
        TransactionContext transaction = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (writer == null || transaction == null || transaction.getTransaction() == null || !isTargeted(transaction.getTransaction().getId())) {
            return;
        }
        if (injectsHeader()) {
            injector.injectHeader(writer, null, null, null);
        } else {
            injector.injectFooter(writer, null, null, null);
        }
    }

    private boolean isTargeted(long btId) {
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry()
                .getInterceptorById(getTransformationId()).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            ContextHolder scope = binding.getScope();
            if (scope instanceof TargetBTRule && ((TargetBTRule) scope).targetsBT(btId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}
