/*
 * Describes one snapshot step for the debug log. Only type is fixed at construction; the other
 * fields come from the full constructor or the setters. The setters cover eventObject,
 * businessTransaction and diagSessionGuid.
 */
package com.fenvetra.ee.agent.debug.events;

/**
 * A snapshot taken, started or sent, for an attached debugger.
 */
public class AgentDebugSnapshotEvent {
    private final String type;
    private Object eventObject;
    private String kind;
    private String requestGuid;
    private String sessionDetail;
    private Object businessTransaction;
    private Object details;
    private String diagSessionGuid;

    /**
     * Leaves every other field null; toString prints each of them as the text null.
     */
    public AgentDebugSnapshotEvent(String type) {
        this.type = type;
    }

    public AgentDebugSnapshotEvent(String type, Object eventObject, String kind, String requestGuid,
            String sessionDetail, Object businessTransaction, Object details) {
        this.type = type;
        this.eventObject = eventObject;
        this.kind = kind;
        this.requestGuid = requestGuid;
        this.sessionDetail = sessionDetail;
        this.businessTransaction = businessTransaction;
        this.details = details;
    }

    public void setEventObject(Object eventObject) {
        this.eventObject = eventObject;
    }

    public void setBusinessTransaction(Object businessTransaction) {
        this.businessTransaction = businessTransaction;
    }

    public void setDiagSessionGuid(String diagSessionGuid) {
        this.diagSessionGuid = diagSessionGuid;
    }

    /**
     * Joins all eight fields with single spaces in declaration order, so every line has the same
     * shape even when fields are unset.
     */
    public String toString() {
        return this.type + " " + this.eventObject + " " + this.kind + " " + this.requestGuid + " "
                + this.sessionDetail + " " + this.businessTransaction + " " + this.details + " " + this.diagSessionGuid;
    }
}
