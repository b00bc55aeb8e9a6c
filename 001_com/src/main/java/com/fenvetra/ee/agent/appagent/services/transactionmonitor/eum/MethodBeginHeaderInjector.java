package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** Injection rule writing the end-user-monitoring header at the method's begin. */
public class MethodBeginHeaderInjector extends MethodRuleInjector {

    @Override
    protected boolean atBegin() {
        return true;
    }

    @Override
    protected boolean injectsHeader() {
        return true;
    }
}
