/*
 * Extends the delete request with a list of transient events kept in the params map, and maps the
 * event date onto the base request's timestamp. Both constructors pass straight to the parent.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Date;
import java.util.List;

/**
 * Uploads the transient events, stamped with the date they were taken.
 */
public class UploadRequestImpl extends DeleteRequestImpl implements TransientEventStore {
    private static final String TRANSIENT_EVENTS = "transientEvents";

    public UploadRequestImpl(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
    }

    public UploadRequestImpl(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    public void setTransientEvents(List<TransientEventData> events) {
        params.put(TRANSIENT_EVENTS, events);
    }

    @SuppressWarnings("unchecked")
    public List<TransientEventData> getTransientEvents() {
        // Unchecked cast: returns what setTransientEvents stored, and fails with a
        // ClassCastException if the key holds something other than a list.
        return (List<TransientEventData>) params.get(TRANSIENT_EVENTS);
    }

    public void setEventDate(Date date) {
        setTimestamp(date);
    }
}
