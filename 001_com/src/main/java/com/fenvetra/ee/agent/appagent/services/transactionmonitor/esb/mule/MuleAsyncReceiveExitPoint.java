package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The receiving side of an asynchronous Mule message: traced like the send side, the correlation header
 * already on the message is left as it is (see MuleExitPointBase).
 */
public class MuleAsyncReceiveExitPoint extends MuleExitPointBase {

    public static final String exitPointName = "";
    private static final String exitPointDescription = "";

    @Override
    protected ExitPointProvider findCallContext(MethodExecutionEnvironment methodExecutionEnvironment, TransactionContext3 transactionContext) {
        return new MuleTracingExitCall(methodExecutionEnvironment);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    public String getName() {
        return exitPointName;
    }

    public String getDescription() {
        return exitPointDescription;
    }
}
