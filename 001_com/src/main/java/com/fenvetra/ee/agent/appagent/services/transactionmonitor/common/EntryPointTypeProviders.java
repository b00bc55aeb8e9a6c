package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointTypeProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * The entry point type of transactions started by key through the API instead of by an interceptor: their
 * business transactions are resolved as POJO entry points (see TransactionSupport.resolveEntryPoint).
 */
public final class EntryPointTypeProviders
{
    private static final EntryPointTypeProvider DEFAULT = new EntryPointTypeProvider()
    {
        public TransactionEntryPointType getEntryPointType()
        {
            return TransactionEntryPointType.POJO;
        }
    };

    private EntryPointTypeProviders()
    {
    }

    public static EntryPointTypeProvider getDefault()
    {
        return DEFAULT;
    }
}
