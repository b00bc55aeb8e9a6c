package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the HTTP data gatherers of a business transaction read for its snapshot: the request, its parameters and
 * the gatherer configurations. DEFAULT stands for a snapshot without a request.
 */
public class ExitCallAdapter {
    public static final ExitCallAdapter DEFAULT = new ExitCallAdapter(null, Collections.<String, String[]>emptyMap(),
        Collections.<HTTPRequestDataGathererConfig>emptyList());

    private final HttpRequestInfo2 request;
    private final Map<String, String[]> parameters;
    private final List<HTTPRequestDataGathererConfig> configs;

    public ExitCallAdapter(HttpRequestInfo2 request, Map<String, String[]> parameters, List<HTTPRequestDataGathererConfig> configs) {
        this.request = request;
        this.parameters = parameters;
        this.configs = configs;
    }

    public HttpRequestInfo2 getRequest() {
        return request;
    }

    public Map<String, String[]> getParameters() {
        return parameters;
    }

    public List<HTTPRequestDataGathererConfig> getConfigs() {
        return configs;
    }
}
