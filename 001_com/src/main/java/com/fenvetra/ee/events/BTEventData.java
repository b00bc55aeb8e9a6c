/*
 * Event record that attaches a set of business transaction ids to the common event fields of
 * AgentEventData. Ids are added one at a time through addBtID. Equality, hashing and the text form
 * all build on the superclass versions, so two events match only when both the inherited fields
 * and the id sets agree.
 */
package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ExportedType
public class BTEventData
extends AgentEventData
implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value=2)
    private Set<Long> btIDs = new HashSet<Long>(1, 1.0f);
    private static final String[] labels;

    public BTEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, String summary, long btId) {
        super(timestamp, notificationSeverity, type, eventDetails, summary);
        this.addBtID(btId);
    }

    public BTEventData(long timestamp, NotificationSeverity notificationSeverity, EventType type, Map<String, String> eventDetails, String summary) {
        super(timestamp, notificationSeverity, type, eventDetails, summary);
    }

    public BTEventData() {
    }

    public void addBtID(long btId) {
        this.btIDs.add(btId);
    }

    public Set<Long> getBtIDs() {
        // Returns the live set, so changes made by the caller alter this event's ids and its hash
        // code.
        return this.btIDs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) return false;
        // Comparing exact classes rather than using instanceof stops a BTEventData from equaling a
        // subclass instance that has the same fields.
        if (this.getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) {
            return false;
        }
        BTEventData other = (BTEventData)obj;
        return ObjectEquality.areCollectionEqual(this.btIDs, other.btIDs);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 37 * hash + super.hashCode();
        // Uses the same 17/37 scheme as the superclass, so events whose super parts and id sets
        // both match get equal hashes.
        hash = 37 * hash + CollectionUtils2.collectionHashCode((Collection<Long>)this.btIDs);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(labels[1]);
        // The id list comes first, then the inherited multi-line text of the base fields.
        sb.append(CollectionUtils2.collectionToString((Collection<Long>)this.btIDs)).append(labels[0]).append(super.toString());
        return sb.toString();
    }

    // Decodes the labels used by toString(): each char is XORed with a repeating 5-char key.
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0032\u007c\u0073\u0010\u0070".charAt(index % 5));
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        index = -1;
        while (length > ++index) {
            chars[index] = (char)(chars[index] ^ "\u0032\u007c\u0073\u0010\u0070".charAt(index % 5));
        }
        decoded[1] = new String(chars).intern();
        labels = decoded;
    }
}
