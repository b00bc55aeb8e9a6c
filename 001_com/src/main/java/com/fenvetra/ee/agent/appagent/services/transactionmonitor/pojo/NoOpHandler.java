package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;

/**
 * The call info of POJO calls whose transaction is already named by its configuration: it carries nothing, is
 * shared and never goes into the pool.
 */
class NoOpHandler extends AbstractMessage {

    @Override
    public boolean isReusable() {
        return false;
    }
}
