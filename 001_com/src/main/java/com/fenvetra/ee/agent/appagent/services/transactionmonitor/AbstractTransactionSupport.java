/*
 * Gives implementers of NamingScheme a shared base class carrying one process-wide static flag
 * that starts out false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public abstract class AbstractTransactionSupport
    implements NamingScheme
{
    public static boolean enabled = false;
}
