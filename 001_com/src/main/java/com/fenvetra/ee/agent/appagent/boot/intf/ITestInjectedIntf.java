package com.fenvetra.ee.agent.appagent.boot.intf;

/**
 * Interface that instrumentation adds to a class, used to check that interface injection works.
 */
public interface ITestInjectedIntf {
    int getIntValue();

    String getStringValue();
}
