/*
 * The operations of the transaction, backend-call and diagnostic exchange. ActionCreateRequest
 * implements each one by storing or casting a value under a fixed key of its params map. Getters
 * therefore yield null for anything the other end did not send.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import java.util.Collection;
import java.util.Map;

/**
 * A request that exchanges business transactions, backend calls and diagnostic data with the controller.
 */
public interface ActionRequest extends MetricSink {
    Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticData();
    /**
     * The arrays and collections passed to setters are kept by reference in the implementation
     * above, so they are serialized as they stand at send time.
     */
    void setNodeIdArray(Long[] nodeArray);
    Map<Long, NodeResolutionInfo> getNodeResolutions();
    Collection<BusinessTransaction> getBusinessTransactions();
    Collection<BusinessTransaction> getRegisteredTransactions();
    Collection<BusinessTransaction> getPendingTransactions();
    void setDiagnosticData(Collection<ApplicationDiagnosticData> diagnosticData);
    void setActiveIds(Collection<Long> nodeIds);
    void setTimestamps(long[] timestamps);
    Map<String, Object> getProperties();
    void setMetricIds(long[] metricIds);
    void setBusinessTransactions(Collection<BusinessTransaction> businessTransactions);
    void setTransactionDefinitions(Collection<BusinessTransaction> transactionDefinitions);
    void setUnresolvedExitCalls(Collection<UnresolvedBackendCallInfo> unresolvedCalls);
    Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls();
}
