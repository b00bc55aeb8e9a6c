/*
 * Holds a request's connection settings as named entries in the inherited params map, each setter
 * writing one entry under its fixed key. The host-and-port constructor leaves spec null, while the
 * result-info constructor keeps the given result as the spec and passes no address to the base
 * class.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * A request whose connection settings (name, URL, credentials, path) travel as parameters; read back from
 * a result, it keeps that result as its spec.
 */
public class RequestImpl extends BaseRequest implements RequestConfig {
    private static final String NAME = "name", URL = "url", USER = "user", PASSWORD = "password",
            TOKEN = "token", PATH = "path";
    /**
     * Null unless the object was built from a result info.
     */
    private ResultInfo spec;

    public RequestImpl(AgentLogger logger, String host, int port, String path) {
        super(host, port, path, logger);
    }

    public RequestImpl(ResultInfo spec, AgentLogger logger) {
        super(logger);
        this.spec = spec;
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }

    public ResultInfo getSpec() {
        return spec;
    }

    public void setName(String name) {
        params.put(NAME, name);
    }

    public void setUrl(String url) {
        params.put(URL, url);
    }

    public void setUser(String user) {
        params.put(USER, user);
    }

    public void setPassword(String password) {
        params.put(PASSWORD, password);
    }

    public void setToken(String token) {
        params.put(TOKEN, token);
    }

    public void setPath(String path) {
        params.put(PATH, path);
    }

    /**
     * Returns whatever setUrl stored under its key; the cast assumes nothing but a string was put
     * there.
     */
    public String getUrl() {
        return (String) params.get(URL);
    }
}
