package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** Injection rule writing the end-user-monitoring footer at the method's end. */
public class MethodEndInjector extends MethodRuleInjector {

    @Override
    protected boolean atBegin() {
        return false;
    }

    @Override
    protected boolean injectsHeader() {
        return false;
    }
}
