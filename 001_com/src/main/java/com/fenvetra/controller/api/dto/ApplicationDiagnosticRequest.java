/*
 * Carries the parameters of a diagnostic data request: data-type names, application and node id
 * arrays, a session id and a details flag. Data types are kept as strings; setDataType converts a
 * single enum value into that form.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

public class ApplicationDiagnosticRequest {
    private String[] dataTypes;
    private long[] applicationIds;
    private long sessionId;
    private long[] nodeIds;
    private boolean includeDetails;

    public String[] getDataTypes() {
        return this.dataTypes;
    }

    public void setDataTypes(String[] dataTypes) {
        this.dataTypes = dataTypes;
    }

    public long[] getApplicationIds() {
        return this.applicationIds;
    }

    /**
     * Called with no arguments, the varargs stores an empty array, not null.
     */
    public void setApplicationIds(long... application) {
        this.applicationIds = application;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    /**
     * Null clears the list. Otherwise the list is replaced with a one-element array holding the
     * enum's toString(), which drops any types set before.
     */
    public void setDataType(ApplicationDiagnosticDataType dataType) {
        this.dataTypes = dataType == null ? null : new String[]{dataType.toString()};
    }

    public long[] getNodeIds() {
        return this.nodeIds;
    }

    public void setNodeIds(long[] nodeIds) {
        this.nodeIds = nodeIds;
    }

    public boolean isIncludeDetails() {
        return this.includeDetails;
    }

    public void setIncludeDetails(boolean includeDetails) {
        this.includeDetails = includeDetails;
    }
}
