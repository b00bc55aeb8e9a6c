package com.fenvetra.ee.rest.controller.request;

/**
 * A request to a service of the controller, addressed by host and port.
 */
public interface ServiceRequest extends MetricSink {
}
