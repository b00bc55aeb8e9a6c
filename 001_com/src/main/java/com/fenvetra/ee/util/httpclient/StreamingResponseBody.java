/*
 * Lets the caller read the body after the request method returns, while the HTTP connection stays
 * held until close.
 */
package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.commons.httpclient.HttpMethod;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a kept-alive response, read by the caller; closing it gives the connection back.
 */
class StreamingResponseBody extends FilterInputStream {
    private final HttpMethod method;
    private final AgentLogger logger;
    private final HttpRequest request;

    StreamingResponseBody(CommonsHttpTransport transport, InputStream in, HttpMethod method, AgentLogger logger,
                          HttpRequest request) {
        super(in);
        this.method = method;
        this.logger = logger;
        this.request = request;
    }

    @Override
    public void close() throws IOException {
        // The finally block releases the connection even if closing the stream throws, so a failed
        // close does not keep it; the request URL is then logged at debug level.
        try {
            super.close();
        } finally {
            method.releaseConnection();
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(request.getUrl());
            }
        }
    }
}
