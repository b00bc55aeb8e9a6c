/*
 * Contract for an HTTP client that connects to a host with optional credentials, executes requests
 * with a logger, reports availability and closes.
 */
package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.logging.AgentLogger;

public interface HttpExecutor {

	public HttpResponse execute(HttpRequest request, AgentLogger logger);
	public boolean connect(String host, int port, String username, String password, String realm, boolean useBasicAuth);
	public void close();
	public boolean isAvailable();
}
