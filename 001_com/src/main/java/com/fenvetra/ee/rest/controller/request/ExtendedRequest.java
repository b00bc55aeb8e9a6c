package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * A status request whose parameters are given as a query string after the path.
 */
public class ExtendedRequest extends BaseRequest {

    public ExtendedRequest(String host, int port, String path, AgentLogger logger, String requestParams) {
        super(host, port, path, logger);
        if (requestParams != null && requestParams.length() > 0) {
            this.path += '?' + requestParams;
        }
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }
}
