/*
 * Provides the ActionRequest that DelegatingRequestFactory falls back on. Every setter ignores its
 * argument, isSuccess is false, and execute returns a fresh NullHttpClientInfo without doing any
 * I/O. The collection and map getters return null rather than empty containers, so callers that
 * iterate over them must check for null first.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Collection;
import java.util.Map;

public class NoOpRequestHandler
        implements ActionRequest
{
    public ResponsePiggyBackObject getResponsePiggyBack()
    {
        return null;
    }

    public boolean hasConfigChanges()
    {
        return false;
    }

    public String getRequestName()
    {
        return null;
    }

    public boolean isSuccess()
    {
        // Always false, so callers treat the request as failed.
        return false;
    }

    public ResultInfo execute()
    {
        return new NullHttpClientInfo();
    }

    public String getRequestId() {
        return null;
    }

    public long getDuration() {
        return 0L;
    }

    public void setNodeId(String name) {
    }
    
    public String getErrorMessage()
    {
        return null;
    }

    public StringBuilder buildErrorTrace(Throwable e)
    {
        return null;
    }

    public String describe()
    {
        return null;
    }

	/**
	 * Null, not an empty map; code reading diagnostics must null-check.
	 */
	public Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticData() {
		return null;
	}

	public void setNodeIdArray(Long[] nodeArray) {
	}

	public Map<Long, NodeResolutionInfo> getNodeResolutions() {
		return null;
	}

	/**
	 * Null rather than an empty collection; the same holds for the registered and pending
	 * transaction getters below.
	 */
	public Collection<BusinessTransaction> getBusinessTransactions() {
		return null;
	}

	public Collection<BusinessTransaction> getRegisteredTransactions() {
		return null;
	}

	public Collection<BusinessTransaction> getPendingTransactions() {
		return null;
	}

	/**
	 * The diagnostic data given here is discarded, so getDiagnosticData still returns null
	 * afterwards.
	 */
	public void setDiagnosticData(
			Collection<ApplicationDiagnosticData> diagnosticData) {
	}

	public void setActiveIds(Collection<Long> nodeIds) {
	}

	public void setTimestamps(long[] timestamps) {
	}

	/**
	 * No properties are kept; the result is always null.
	 */
	public Map<String, Object> getProperties() {
		return null;
	}

	public void setMetricIds(long[] metricIds) {
	}

	public void setBusinessTransactions(
			Collection<BusinessTransaction> businessTransactions) {
	}

	@Override
	public void setTransactionDefinitions(
			Collection<BusinessTransaction> transactionDefinitions) {
	}

	@Override
	public void setUnresolvedExitCalls(
			Collection<UnresolvedBackendCallInfo> unresolvedCalls) {
	}

	@Override
	public Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls() {
		return null;
	}
}
