/*
 * Contract for a controller response that also supplies configuration: a polling interval, metric
 * identifiers, and setters for attributes and a message.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.RawMetricIdentifier;

import java.util.List;
import java.util.Map;

public abstract interface ConfigurableResponse extends ConfigurationSource, ControllerResponse
{
  public abstract long getInterval();

  public abstract List<RawMetricIdentifier> getMetricIdentifiers();

  public abstract void setAttributes(Map<String, String> attributes);

  public abstract void setMessage(String message);
}
