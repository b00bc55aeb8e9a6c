package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.util.httpclient.CommonsHttpTransport;
import com.fenvetra.ee.util.httpclient.HttpExecutor;
import org.apache.commons.httpclient.params.HttpClientParams;

/*
 * The app server's HTTP stats endpoint as configured: its base URL, the credentials sent with each query
 * and the client that runs the queries (made on first use from the given client parameters when none is given).
 */
public class WebSphereConnection {
    private final String baseUrl;
    private final String username;
    private final String password;
    private final HttpClientParams params;
    private HttpExecutor httpClient;

    public WebSphereConnection(String baseUrl, String username, String password, HttpClientParams params, HttpExecutor httpClient) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.params = params;
        this.httpClient = httpClient;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public synchronized HttpExecutor getHttpClient() {
        if (httpClient == null) {
            httpClient = new CommonsHttpTransport(0, params);
        }
        return httpClient;
    }
}
