/*
 * Abstract base for naming schemes that declares no methods and adds two public static int fields,
 * activeCount and flowState, shared by every subclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public abstract class TransactionMonitorBase2 implements NamingScheme {

    public static int activeCount;
    public static int flowState;

}
