/*
 * Serializable bean naming a session by string id, numeric node id, type string and last-update
 * time, each exposed through an unchecked getter and setter.
 */
package com.fenvetra.ee.controller.api.dto.transientoperations;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class TransientSession implements SingularitySerializable {
    private static final long serialVersionUID = 1L;
    private String sessionId;
    private long nodeId;
    private String sessionType;
    private long lastUpdatedTime;
    /**
     * Static, so one value is shared by all instances rather than held per session; no method in
     * this class reads or writes it.
     */
    public static boolean active;

    public long getLastUpdatedTime() {
        return this.lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }
}
