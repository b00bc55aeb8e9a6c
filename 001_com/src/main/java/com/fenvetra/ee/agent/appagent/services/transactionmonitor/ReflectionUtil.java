/*
 * Reuses the servlet entry point detection unchanged and overrides only the two type hooks, so
 * detected requests are reported as ASP.NET entry points of HTTP business transactions.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletEntryPointDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/** Detects ASP.NET web requests: the HTTP request detection under the ASP.NET entry point type. */
public class ReflectionUtil extends ServletEntryPointDetector {

    /**
     * The context is passed straight to the servlet detector.
     */
    public ReflectionUtil(AgentContext2 ctx) {
        super(ctx);
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.ASP_DOTNET;
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.HTTP;
    }
}
