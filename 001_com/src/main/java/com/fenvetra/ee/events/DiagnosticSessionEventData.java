/*
 * Event record for a session that spans a period. Beside the base event fields, it fills the end
 * time, guid, sub-type and triggering entity through inherited setters and keeps its own array of
 * business transaction ids.
 */
package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.ee.util.collections.CollectionUtils2;

@ExportedType
public class DiagnosticSessionEventData
extends AgentEventData
implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value=2)
    private long[] businessTransactionIds;

    public DiagnosticSessionEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, String summary, long[] businessTransactionIds, long endTime, String guid, String subType, EntityDefinition triggeredEntity) {
        // Passes an empty map as details, so the event starts with no detail entries.
        super(timestamp, notificationSeverity, type, CollectionUtils2.emptyMapOf(), summary);
        this.setEndTime(endTime);
        this.setGuid(guid);
        this.setSubType(subType);
        this.setTriggeredEntity(triggeredEntity);
        // Stored as given without copying, and may be null. Because equals and hashCode are
        // inherited, these ids, the end time, guid, sub-type and entity play no part when events
        // are compared.
        this.businessTransactionIds = businessTransactionIds;
    }

    public DiagnosticSessionEventData() {
    }

    public long[] getBusinessTransactionIds() {
        return this.businessTransactionIds;
    }

    public void setBusinessTransactionIds(long[] businessTransactionIds) {
        this.businessTransactionIds = businessTransactionIds;
    }
}
