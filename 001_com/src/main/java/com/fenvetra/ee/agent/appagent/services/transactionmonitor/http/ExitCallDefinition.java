/*
 * Holds the host, port, path and query of an outgoing HTTP call and renders them as text. The
 * Object constructor reduces a URL to its path, or any other object to its toString, before
 * delegating. getDetailString builds on getUrl by adding the query.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import java.net.URL;

public class ExitCallDefinition
{
    private final String host;
    private final int port;
    private final String path;
    private final String query;

    public ExitCallDefinition(String host, int port, String path, String query) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.query = query;
    }

    public ExitCallDefinition(String host, int port, Object path, String query) {
        // A java.net.URL keeps only its path part, so a URL for /a/b?x=1 gives /a/b. The query
        // must be passed separately.
        this(host, port, path instanceof URL ? ((URL) path).getPath() : path == null ? null : path.toString(), query);
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return String.valueOf(port);
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getUrl() {
        // Null parts become empty and a negative port is left out. Host h, port -1 and path /p
        // give h/p, while port 80 gives h:80/p.
        return (host == null ? "" : host) + (port < 0 ? "" : ":" + port) + (path == null ? "" : path);
    }

    public String getDetailString() {
        // The query is joined with '?' only when it is non-empty, so a query of "" yields the bare
        // URL.
        return query == null || query.isEmpty() ? getUrl() : getUrl() + "?" + query;
    }

    @Override
    public String toString() {
        return getDetailString();
    }
}
