package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * The values of a finished exit call, kept until they are recorded against the transaction.
 */
public class ExitCallRecord
{
    public TransactionExitPointType exitPointType;
    public String exitPointName;
    public String resolvedKey;
    public ExitCallInfo exitCallInfo;
    public int duration;
    public boolean error;
    public boolean hasCustomId;
    public long customExitCallId;
    public boolean stamping;
}
