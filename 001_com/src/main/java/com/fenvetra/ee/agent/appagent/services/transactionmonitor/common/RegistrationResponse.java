package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.controller.request.ActionRequest;

import java.util.Collection;

/**
 * The controller's answer to a business transaction registration: the transactions it registered (with their
 * ids), those it ignores, those it disabled, and the resolutions of backend calls.
 */
public class RegistrationResponse
{
    private final ActionRequest response;

    public RegistrationResponse(ActionRequest response)
    {
        this.response = response;
    }

    public Collection<BusinessTransaction> getRegisteredTransactions()
    {
        return response.getRegisteredTransactions();
    }

    public Collection<BusinessTransaction> getIgnoredTransactions()
    {
        return response.getBusinessTransactions();
    }

    public Collection<BusinessTransaction> getDisabledTransactions()
    {
        return response.getPendingTransactions();
    }

    public Collection<UnresolvedBackendCallInfo> getExitCallInfos()
    {
        return response.getUnresolvedBackendCalls();
    }
}
