/*
 * Reports two separate states of a component: enabled and active.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface Switchable {

    boolean isEnabled();

    boolean isActive();

}
