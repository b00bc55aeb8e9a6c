package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/** Async exit point on the receiving listeners: the message is handed on with the correlation header of the caller. */
public class MuleAsyncReceiveExitPoint extends MuleExitPointBase {
    public static final String exitPointName = "".intern();
    private static final String exitPointDescription = "".intern();

    @Override
    protected ExitPointProvider findCallContext(MethodExecutionEnvironment methodExecutionEnvironment, TransactionContext3 transactionContext) {
        return new MuleCustomExitCall(methodExecutionEnvironment);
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
