package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** Injection rule writing the end-user-monitoring footer at the method's begin. */
public class MethodBeginInjector extends MethodRuleInjector {

    @Override
    protected boolean atBegin() {
        return true;
    }

    @Override
    protected boolean injectsHeader() {
        return false;
    }
}
