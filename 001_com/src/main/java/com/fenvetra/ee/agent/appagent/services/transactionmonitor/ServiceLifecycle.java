package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;

/**
 * The transaction monitor service as the kernel looks it up and drives its life cycle.
 */
public interface ServiceLifecycle extends Handler
{
}
