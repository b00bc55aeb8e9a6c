package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** Injection rule writing the end-user-monitoring header at the method's end. */
public class MethodEndHeaderInjector extends MethodRuleInjector {

    @Override
    protected boolean atBegin() {
        return false;
    }

    @Override
    protected boolean injectsHeader() {
        return true;
    }
}
