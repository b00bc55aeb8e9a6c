package com.fenvetra.ee.transport.onewayagent;

import com.fenvetra.ee.util.httpclient.HttpRequest;

import java.io.Serializable;

/**
 * A request queued for an agent that can only be reached by its own polling; the agent answers it
 * with a {@link PendingResponse} of the same request id.
 */
public class PendingRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HttpRequest request;
    private final String requestId;
    private final String type;

    public PendingRequest(HttpRequest request, String requestId, String type) {
        this.request = request;
        this.requestId = requestId;
        this.type = type;
    }

    public String getRequestId() {
        return requestId;
    }
}
