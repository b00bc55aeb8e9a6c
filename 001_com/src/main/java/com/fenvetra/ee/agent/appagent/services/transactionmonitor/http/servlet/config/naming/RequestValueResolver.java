package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.util.Properties;

/**
 * The values a custom naming expression refers to: each placeholder is a getter path read on the request.
 */
public class RequestValueResolver extends Properties {

    private final transient HttpRequestInfo2 request;

    public RequestValueResolver(HttpRequestInfo2 request) {
        this.request = request;
    }

    @Override
    public String getProperty(String key) {
        try {
            Object value = ReflectionHelper.getValuePath(request.getRawRequest(), key);
            return value == null ? null : value.toString();
        } catch (AgentException e) {
            return null;
        }
    }
}
