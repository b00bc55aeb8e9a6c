/*
 * Carries a single event record: its type, time, severity, summary text, affected and triggering
 * entities, correlation keys, properties, and read, resolved and archived flags. The lookup
 * helpers scan the stored arrays in order. getCorrelationKeyValueByType builds on
 * getCorrelationKeysByType, and the request-GUID shortcut builds on both. The display name and the
 * severity image name are not stored: helper classes derive them from the current event type and
 * severity on each call.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventCorrelationType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.EventTypeHelper;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.constants.NotificationSeverityHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventSummary extends APersistentObject {
    private static final long serialVersionUID = 1;
    private EventType eventType;
    private Date eventTime;
    private NotificationSeverity severity;
    private String eventSummary;
    /**
     * The array setters store the caller's array reference itself, so later changes to that array
     * show through these getters.
     */
    private EntityDefinition[] affectedEntities;
    private EventCorrelationKey[] correlationKeys;
    private TypedNameValuePair[] properties;
    /**
     * All three flags start false until they are set.
     */
    private boolean markedAsRead;
    private boolean markedAsResolved;
    private boolean archived;
    private long endTime;
    private String guid;
    private String subType;
    private EntityDefinition triggeredEntity;
    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    /**
     * Returns the first affected entity whose type equals the argument. It returns null when the
     * array is null or nothing matches. Elements and their entity types must be non-null, because
     * equals is called on ed.getEntityType().
     */
    public EntityDefinition getAffectedEntityByEntityType(EntityType entityType) {
        if (null != getAffectedEntities()) {
            for (EntityDefinition ed : getAffectedEntities())
                if (ed.getEntityType().equals(entityType))
                    return ed;

        }

        return null;
    }

    /**
     * Filters in array order and never returns null. With no keys set, or no match, it returns an
     * empty array, so callers can test the length. Each key's type must be non-null, because
     * equals is invoked on it.
     */
    public EventCorrelationKey[] getCorrelationKeysByType(EventCorrelationType correlationType) {
        List keys = new ArrayList();

        if (getCorrelationKeys() != null) {
            for (EventCorrelationKey ck : getCorrelationKeys()) {
                if (ck.getCorrelationType().equals(correlationType)) {
                    keys.add(ck);
                }
            }

        }

        return (EventCorrelationKey[])keys.toArray(new EventCorrelationKey[keys.size()]);
    }

    /**
     * Takes the first match in array order. With keys (REQUEST_GUID,a) and (REQUEST_GUID,b), it
     * returns a. A null result means either that no key matched or that the first match has a null
     * value.
     */
    public String getCorrelationKeyValueByType(EventCorrelationType correlationType) {
        EventCorrelationKey[] keys = getCorrelationKeysByType(correlationType);
        if (keys.length > 0) {
            return keys[0].getCorrelationValue();
        }
        return null;
    }

    /**
     * Shortcut for the REQUEST_GUID type through getCorrelationKeyValueByType.
     */
    public String getRequestGuidCorrelationKeyValue() {
        return getCorrelationKeyValueByType(EventCorrelationType.REQUEST_GUID);
    }

    public EventType getEventType()
    {
        return this.eventType; }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Computed from eventType on each call, so it follows setEventType and receives null if no
     * type has been set.
     */
    public String getEventDisplayName() {
        return EventTypeHelper.getDisplayName(this.eventType);
    }

    public Date getEventTime() {
        return this.eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public NotificationSeverity getSeverity() {
        return this.severity;
    }

    public void setSeverity(NotificationSeverity severity) {
        this.severity = severity;
    }

    /**
     * Like the display name, this is derived from the current severity on each call rather than
     * stored.
     */
    public String getSeverityImageName() {
        return NotificationSeverityHelper.getImageName(this.severity);
    }

    public String getEventSummary() {
        return this.eventSummary;
    }

    public void setEventSummary(String eventSummary) {
        this.eventSummary = eventSummary;
    }

    public EntityDefinition[] getAffectedEntities() {
        return this.affectedEntities;
    }

    public void setAffectedEntities(EntityDefinition[] affectedEntities) {
        this.affectedEntities = affectedEntities;
    }

    public EventCorrelationKey[] getCorrelationKeys() {
        return this.correlationKeys;
    }

    public void setCorrelationKeys(EventCorrelationKey[] correlationKeys) {
        this.correlationKeys = correlationKeys;
    }

    public boolean isMarkedAsRead() {
        return this.markedAsRead;
    }

    public void setMarkedAsRead(boolean markedAsRead) {
        this.markedAsRead = markedAsRead;
    }

    public boolean isMarkedAsResolved() {
        return this.markedAsResolved;
    }

    public void setMarkedAsResolved(boolean markedAsResolved) {
        this.markedAsResolved = markedAsResolved;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public EntityDefinition getTriggeredEntity() {
        return this.triggeredEntity;
    }

    public void setTriggeredEntity(EntityDefinition triggeredEntity) {
        this.triggeredEntity = triggeredEntity;
    }

    public TypedNameValuePair[] getProperties() {
        return this.properties;
    }

    public void setProperties(TypedNameValuePair[] properties) {
        this.properties = properties;
    }
}
