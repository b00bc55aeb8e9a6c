package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Holds the transport the REST requests to the controller go through, and creates the HTTP clients behind it.
 */
public final class HttpClientManager {
    private static volatile CommonsHttpTransport transport;

    private HttpClientManager() {
    }

    public static HttpExecutor getInstance() {
        return transport;
    }

    /**
     * The transport, for setting the credentials it sends.
     */
    public static CommonsHttpTransport getAuthManager() {
        return transport;
    }

    public static void setTransport(CommonsHttpTransport httpTransport) {
        transport = httpTransport;
    }

    /**
     * A client whose connections are shared safely between threads.
     */
    public static HttpClient createClient(AgentLogger logger) {
        return new HttpClient(new MultiThreadedHttpConnectionManager());
    }
}
