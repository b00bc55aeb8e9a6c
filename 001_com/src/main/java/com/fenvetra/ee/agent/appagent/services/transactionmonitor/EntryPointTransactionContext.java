/*
 * Carries a fixed business transaction type and entry point type for a context-based detector,
 * without matching anything itself. It reports itself disabled, supplies no matcher and rejects
 * every request, so only the two types given to the constructor are used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class EntryPointTransactionContext extends AbstractExitPointDetector
{
    private final BusinessTransactionType businessTransactionType;

    private final TransactionEntryPointType entryPointType;

    /**
     * Only when BciEngineState.debugMode is set, stores back into EntryCounters.entries the value
     * read on entry plus one; otherwise the counter is untouched.
     */
    public EntryPointTransactionContext(AgentContext2 ctx, BusinessTransactionType businessTransactionType,
                                        TransactionEntryPointType entryPointType)
    {
        super(ctx);
        int count = EntryCounters.entries;
        this.businessTransactionType = businessTransactionType;
        this.entryPointType = entryPointType;
        if(BciEngineState.debugMode){
            EntryCounters.entries = ++count;
        }
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType()
    {
        return businessTransactionType;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType()
    {
        return entryPointType;
    }

    /**
     * Always false, matching the null matcher and matchesRequest returning false.
     */
    @Override
    public boolean isEnabled2()
    {
        return false;
    }


    @Override
    protected MatchPointPredicate getMatcher()
    {
        return null;
    }


    @Override
    protected boolean matchesRequest(Toggleable request)
    {
        return false;
    }

}
