/*
 * Implements DeleteRequest by keeping each event kind as a list in the params map inherited from
 * BaseRequest, each under its own key, with the batch timestamp under a fourth key. All three add
 * methods go through one helper that creates the list on first use and appends to it, so repeated
 * calls for a kind add up rather than replace.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import javax.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uploads the agent, business transaction and machine events of one batch.
 */
public class DeleteRequestImpl extends BaseRequest implements DeleteRequest {
    protected static final String AGENT_EVENTS = "agentEvents", BT_EVENTS = "btEvents",
            MACHINE_EVENTS = "machineEvents", TIMESTAMP = "timestamp";

    public DeleteRequestImpl(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
    }

    public DeleteRequestImpl(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    public DeleteRequestImpl(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }

    public void addAgentEvents(List<AgentEventData> events) {
        addEvents(AGENT_EVENTS, events);
    }

    public void addBtEvents(List<BTEventData> events) {
        addEvents(BT_EVENTS, events);
    }

    public void addMachineEvents(List<MachineEventData> events) {
        addEvents(MACHINE_EVENTS, events);
    }

    @SuppressWarnings("unchecked")
    private void addEvents(String key, List<? extends AgentEventData> events) {
        // The wildcard lets business transaction and machine event lists share this path, since
        // their types are subtypes of AgentEventData. For example, addBtEvents with 3 events and
        // then with 2 leaves one list of 5 under btEvents.
        List<AgentEventData> all = (List<AgentEventData>) params.get(key);
        if (all == null) {
            params.put(key, all = new ArrayList<AgentEventData>());
        }
        // addAll keeps the order and any duplicates.
        all.addAll(events);
    }

    public void setTimestamp(Date timestamp) {
        params.put(TIMESTAMP, timestamp);
    }
}
