/*
 * Typed accessors over the params map for exchanging transactions, backend calls and diagnostic
 * data. Each setter stores its argument under a fixed key and each getter casts whatever sits
 * under that key, so all values travel inside BaseRequest's serialized map. Arrays and collections
 * are stored by reference and serialized only when the request is sent, so changes made to them
 * before then go out too.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import javax.servlet.http.HttpServletRequest;

import java.util.Collection;
import java.util.Map;

/**
 * Exchanges business transactions, unresolved backend calls and diagnostic data with the controller.
 */
@SuppressWarnings("unchecked")
public class ActionCreateRequest extends BaseRequest implements ActionRequest {
    /**
     * Keys in params; the other end reads the same strings, so renaming one breaks the exchange
     * with any end that still uses the old text.
     */
    private static final String DIAGNOSTIC_DATA = "diagnosticData", NODE_IDS = "nodeIds", ACTIVE_IDS = "activeIds",
            NODE_RESOLUTIONS = "nodeResolutions", TRANSACTIONS = "businessTransactions",
            REGISTERED = "registeredTransactions", PENDING = "pendingTransactions", TIMESTAMPS = "timestamps",
            PROPERTIES = "properties", METRIC_IDS = "metricIds", DEFINITIONS = "transactionDefinitions",
            UNRESOLVED = "unresolvedBackendCalls";

    public ActionCreateRequest(AgentLogger logger, String host, int port, String path) {
        super(host, port, path, logger);
    }

    public ActionCreateRequest(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    /**
     * The body, and the serialized part named by getType, are read by the superclass constructors.
     */
    public ActionCreateRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
    }

    @Override
    protected String getType() {
        // Yields "ActionCreateRequest", which names the serialized part. It depends only on the
        // class, so it is valid when BaseRequest's constructor calls it before this class's fields
        // exist; a subclass would report its own name.
        return getClass().getSimpleName();
    }

    public Map<ApplicationDiagnosticDataType, Map<String, Long>> getDiagnosticData() {
        // Getters return null for an absent key and throw ClassCastException when a value of
        // another type sits under it.
        return (Map<ApplicationDiagnosticDataType, Map<String, Long>>) params.get(DIAGNOSTIC_DATA);
    }

    public void setNodeIdArray(Long[] nodeArray) {
        params.put(NODE_IDS, nodeArray);
    }

    /**
     * No setter here writes this key, nor the pending-transaction or properties keys, so their
     * values can only come from params filled by deserialization or by the incoming request.
     */
    public Map<Long, NodeResolutionInfo> getNodeResolutions() {
        return (Map<Long, NodeResolutionInfo>) params.get(NODE_RESOLUTIONS);
    }

    public Collection<BusinessTransaction> getBusinessTransactions() {
        return (Collection<BusinessTransaction>) params.get(TRANSACTIONS);
    }

    public Collection<BusinessTransaction> getRegisteredTransactions() {
        return (Collection<BusinessTransaction>) params.get(REGISTERED);
    }

    /**
     * The same key is read back by getRegisteredTransactions, so a value set here is returned as
     * the same object until the map is replaced by an answer.
     */
    public void setRegisteredTransactions(Collection<BusinessTransaction> registeredTransactions) {
        params.put(REGISTERED, registeredTransactions);
    }

    public Collection<BusinessTransaction> getPendingTransactions() {
        return (Collection<BusinessTransaction>) params.get(PENDING);
    }

    public void setDiagnosticData(Collection<ApplicationDiagnosticData> diagnosticData) {
        params.put(DIAGNOSTIC_DATA, diagnosticData);
    }

    public void setActiveIds(Collection<Long> nodeIds) {
        params.put(ACTIVE_IDS, nodeIds);
    }

    public void setTimestamps(long[] timestamps) {
        params.put(TIMESTAMPS, timestamps);
    }

    public Map<String, Object> getProperties() {
        return (Map<String, Object>) params.get(PROPERTIES);
    }

    public void setMetricIds(long[] metricIds) {
        params.put(METRIC_IDS, metricIds);
    }

    public void setBusinessTransactions(Collection<BusinessTransaction> businessTransactions) {
        params.put(TRANSACTIONS, businessTransactions);
    }

    public void setTransactionDefinitions(Collection<BusinessTransaction> transactionDefinitions) {
        params.put(DEFINITIONS, transactionDefinitions);
    }

    public void setUnresolvedExitCalls(Collection<UnresolvedBackendCallInfo> unresolvedCalls) {
        params.put(UNRESOLVED, unresolvedCalls);
    }

    public Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls() {
        return (Collection<UnresolvedBackendCallInfo>) params.get(UNRESOLVED);
    }
}
