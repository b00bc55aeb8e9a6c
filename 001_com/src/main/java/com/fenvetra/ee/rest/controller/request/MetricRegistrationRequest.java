/*
 * Declares a request that registers raw metric identifiers for one agent type with the controller.
 * It also exposes its name, priority, interval, excluded names and properties next to the
 * ConfigurationSource methods.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.util.spi.ResultInfo;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A request that registers metric names with the controller.
 */
public interface MetricRegistrationRequest extends ConfigurationSource {
    boolean hasConfigChanges();
    int getPriority();
    String getName();
    Set<String> getExcludedNames();
    long getInterval();
    void setNodeId(String id);
    void registerMetrics(List<RawMetricIdentifier> metricIdentifiers, AgentType agentType);
    Map<String, String> getProperties();
    ResultInfo createPolicy();
}
