/*
 * Event record that adds one long, the trace target id, to the common event fields held by
 * AgentEventData.
 */
package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;

import java.util.Map;

@ExportedType
public class ActivityTraceEventData
extends AgentEventData
implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value=2)
    private long traceTargetAddId = 0L;

    public ActivityTraceEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, String summary, long traceTargetAddId) {
        // The five-argument super constructor stores timestamp, severity, type and summary and
        // merges eventDetails, skipping them when null; no error id is added.
        super(timestamp, notificationSeverity, type, eventDetails, summary);
        this.traceTargetAddId = traceTargetAddId;
    }

    public ActivityTraceEventData() {
    }

    public long getTraceTargetAddId() {
        return this.traceTargetAddId;
    }

    public void setTraceTargetAddId(long traceTargetAddId) {
        this.traceTargetAddId = traceTargetAddId;
    }
}
