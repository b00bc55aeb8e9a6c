/*
 * Pairs a node's properties, as name/value pairs, with the timestamp of that configuration in an
 * exported serializable data object. The timestamp is fixed at construction, while the pairs can
 * be replaced.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * The properties of a node as name/value pairs and the timestamp of that configuration.
 */
@ExportedType
public class NodeProperties implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;

    @FieldOrder(3)
    private NameValuePair[] nameValuePairs;

    /**
     * Keeps the given array itself without copying, so later changes by the caller show here; null
     * is accepted as is.
     */
    public NodeProperties(long timestamp, NameValuePair[] nameValuePairs) {
        this.timestamp = timestamp;
        this.nameValuePairs = nameValuePairs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public NameValuePair[] getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(NameValuePair[] nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }
}
