/*
 * Binds the generic JMS match point to the .NET JMS kind: both overridden hooks return DOTNET_JMS,
 * and the context goes straight to the JmsMatchPoint constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsMatchPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class DotNetJmsEntryPoint extends JmsMatchPoint {

    public static int instanceCount = 0;

    public DotNetJmsEntryPoint(AgentContext2 ctx) {
        super(ctx);
    }

    /**
     * The entry point type and the business transaction type are kept paired here, both
     * DOTNET_JMS.
     */
    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.DOTNET_JMS;
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.DOTNET_JMS;
    }

}
