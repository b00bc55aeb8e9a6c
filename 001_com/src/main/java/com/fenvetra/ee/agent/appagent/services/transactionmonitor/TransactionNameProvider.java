/*
 * Toggleable component contract that reports a display name, type name, entry point name and exit
 * point name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

public interface TransactionNameProvider extends Toggleable {

    String getDisplayName();

    String getTypeName();

    String getEntryPointName();

    String getExitPointName();
}
