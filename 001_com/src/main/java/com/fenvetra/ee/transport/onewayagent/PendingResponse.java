/*
 * Carries an agent's HTTP response back together with the request id of the pending request it
 * answers, so the two can be matched. Both fields are final and set once by the constructor.
 */
package com.fenvetra.ee.transport.onewayagent;

import com.fenvetra.ee.util.httpclient.HttpResponse;

import java.io.Serializable;

/**
 * The answer of an agent to a {@link PendingRequest}.
 */
public class PendingResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String requestId;
    private final HttpResponse response;

    public PendingResponse(String requestId, HttpResponse response) {
        this.requestId = requestId;
        this.response = response;
    }

    public String getRequestId() {
        return requestId;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
