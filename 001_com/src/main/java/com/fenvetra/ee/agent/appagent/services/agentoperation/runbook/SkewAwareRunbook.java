package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.SkewResult;
import com.fenvetra.ee.agent.runbook.AbstractRunbookAction;
import com.fenvetra.ee.agent.runbook.RunbookContext;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

public abstract class SkewAwareRunbook extends AbstractRunbookAction {
    public static int skewFlag;

    public SkewAwareRunbook(RunbookContext runbookContext) {
        super(runbookContext);
    }

    protected abstract Logger getLogger();

    @Override
    protected void logMessage(String message) {
        Logger l = getLogger();
        l.error(message);
    }

    @Override
    protected void publishEvent(AgentEventData data) {
        TransactionMonitorService8.getInstance().getEventService().publish(data);
    }

    @Override
    protected long getTimestamp() {
        int originalFlag = skewFlag;
        SkewResult skewData = TransactionMonitorService8.getInstance().getConfigService().getIConfigChannel()
                .getSkewHandler().getSkew();
        long timestamp = TimeUtil.getCurrentTimeMillis();
        if (skewData.ahead) {
            timestamp = timestamp + skewData.offset;
            if (originalFlag == 0) {
                return timestamp;
            }
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
        timestamp = timestamp - skewData.offset;
        return timestamp;
    }
}
