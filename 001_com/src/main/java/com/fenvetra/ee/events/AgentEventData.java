package com.fenvetra.ee.events;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.constants.EventCorrelationType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.HashUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ExportedType
public class AgentEventData
implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value=2)
    private long timestamp;
    @FieldOrder(value=13)
    private NotificationSeverity notificationSeverity;
    @FieldOrder(value=3)
    private EventType type;
    @FieldOrder(value=4)
    private String summary;
    @FieldOrder(value=5)
    private Map<String, String> eventDetails = null;
    @FieldOrder(value=6)
    private Set<Long> errorIDs = null;
    @FieldOrder(value=7)
    private Map<String, EventCorrelationType> correlationMap = null;
    @FieldOrder(value=8)
    private boolean archived;
    @FieldOrder(value=9)
    private long endTime;
    @FieldOrder(value=10)
    private String guid;
    @FieldOrder(value=11)
    private String subType;
    @FieldOrder(value=12)
    private EntityDefinition triggeredEntity;
    @DtoAnnotation
    private Map<String, Object> eventProperties = null;
    public static int guardCounter;
    private static final String[] labels;

    public AgentEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, String summary, long errorId) {
        this();
        this.timestamp = timestamp;
        this.notificationSeverity = notificationSeverity;
        this.type = type;
        this.addEventDetails(eventDetails);
        this.summary = summary;
        this.addErrorID(errorId);
    }

    public AgentEventData() {
    }

    public AgentEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, String summary) {
        this();
        this.timestamp = timestamp;
        this.notificationSeverity = notificationSeverity;
        this.type = type;
        this.addEventDetails(eventDetails);
        this.summary = summary;
    }

    public AgentEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, EventMessage summary) {
        this(timestamp, notificationSeverity, type, eventDetails, EventErrorResolver.getInstance().resolve(summary));
    }

    public boolean isArchived() {
        return this.archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void addErrorID(long errorID) {
        if (this.errorIDs == null) {
            this.errorIDs = new HashSet<Long>(1, 1.0f);
        }
        this.errorIDs.add(errorID);
    }

    public void addErrorID(Set<Long> errorIDs) {
        if (this.errorIDs == null) {
            this.errorIDs = new HashSet<Long>(errorIDs);
            if (guardCounter == 0) return;
        }
        this.errorIDs.addAll(errorIDs);
    }

    public Set<Long> getErrorIDs() {
        if (this.errorIDs == null) {
            return CollectionUtils2.emptySetOf();
        }
        return this.errorIDs;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public NotificationSeverity getNotificationSeverity() {
        return this.notificationSeverity;
    }

    public void setNotificationSeverity(NotificationSeverity severity) {
        this.notificationSeverity = severity;
    }

    public EventType getType() {
        return this.type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Map<String, String> getEventDetails() {
        if (this.eventDetails == null) {
            return CollectionUtils2.emptyMapOf();
        }
        return this.eventDetails;
    }

    public void setEventDetails(Map<String, String> eventDetails) {
        if (eventDetails == null) return;
        if (this.eventDetails == null) {
            this.eventDetails = new HashMap<String, String>(eventDetails);
            if (guardCounter == 0) return;
        }
        this.eventDetails.putAll(eventDetails);
    }

    public void addEventDetail(String key, String value) {
        if (this.eventDetails == null) {
            this.eventDetails = new HashMap<String, String>(1, 1.0f);
        }
        this.eventDetails.put(key, value);
    }

    public void addEventDetails(Map<String, String> eventDetails) {
        if (eventDetails == null) return;
        if (this.eventDetails == null) {
            this.eventDetails = new HashMap<String, String>(eventDetails);
            if (guardCounter == 0) return;
        }
        this.eventDetails.putAll(eventDetails);
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Map<String, EventCorrelationType> getCorrelationMap() {
        if (this.correlationMap == null) {
            return CollectionUtils2.emptyMapOf();
        }
        return this.correlationMap;
    }

    public void addCorrelationID(String correlationID, EventCorrelationType relationType) {
        if (this.correlationMap == null) {
            this.correlationMap = new HashMap<String, EventCorrelationType>(1, 1.0f);
        }
        this.correlationMap.put(correlationID, relationType);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + HashUtil.hashLong(this.timestamp);
        if (this.notificationSeverity != null) {
            result = 37 * result + EnumUtil.hashOf(this.notificationSeverity);
        }
        if (this.type != null) {
            result = 37 * result + EnumUtil.hashOf(this.type);
        }
        result = 37 * result + CollectionUtils2.mapHashCode(this.eventDetails);
        if (this.summary != null) {
            result = 37 * result + this.summary.hashCode();
        }
        result = 37 * result + CollectionUtils2.collectionHashCode((Collection)this.errorIDs);
        result = 37 * result + CollectionUtils2.mapHashCode(this.correlationMap);
        if (BciEngineState.guardFlag) {
            ++guardCounter;
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AgentEventData)) {
            return false;
        }
        AgentEventData otherB = (AgentEventData)other;
        if (this.getTimestamp() != otherB.getTimestamp()) {
            return false;
        }
        if (this.getNotificationSeverity() != otherB.getNotificationSeverity()) {
            return false;
        }
        if (this.getType() != otherB.getType()) {
            return false;
        }
        if (!ObjectEquality.areMapEqual(this.getEventDetails(), otherB.getEventDetails())) {
            return false;
        }
        if (!ObjectEquality.areStringEqual(this.getSummary(), otherB.getSummary())) {
            return false;
        }
        if (!ObjectEquality.areCollectionEqual(this.getErrorIDs(), otherB.getErrorIDs())) {
            return false;
        }
        if (!ObjectEquality.areMapEqual(this.getCorrelationMap(), otherB.getCorrelationMap())) {
            return false;
        }
        return true;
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

    public Map<String, Object> getEventProperties() {
        return this.eventProperties;
    }

    public void setEventProperties(Map<String, Object> eventProperties) {
        this.eventProperties = eventProperties;
    }

    @Override
    public String toString() {
        int counter = guardCounter;
        StringBuilder builder = new StringBuilder();
        builder.append(labels[3]).append("").append(this.getType()).append("").append("\n");
        builder.append(labels[7]).append("").append(this.getTimestamp()).append("").append("\n");
        builder.append(labels[4]).append("").append(this.getSummary()).append("").append("\n");
        builder.append(labels[2]).append("").append(this.getNotificationSeverity()).append("").append("\n");
        builder.append(labels[0]).append("").append(CollectionUtils2.mapToString(this.getEventDetails())).append("").append("\n");
        builder.append(labels[6]).append("").append(CollectionUtils2.collectionToString((Collection)this.getErrorIDs())).append("").append("\n");
        builder.append(labels[5]).append("").append(CollectionUtils2.mapToString(this.getCorrelationMap())).append("").append("\n");
        builder.append(labels[1]).append("").append(CollectionUtils2.mapToString(this.getEventProperties())).append("").append("\n");
        String string = builder.toString();
        if (counter != 0) {
            BciEngineState.guardFlag = !BciEngineState.guardFlag;
        }
        return string;
    }

    // Decodes the labels used by toString(): each char is XORed with a repeating 5-char key.
    static {
        String[] decoded = new String[8];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[2] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[3] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[4] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[5] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[6] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0031\u002c\u0051\u0024\u0004".charAt(index % 5));
        }
        decoded[7] = new String(chars).intern();
        labels = decoded;
    }
}
