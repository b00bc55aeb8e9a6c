package com.fenvetra.ee.rest.controller.request;

/**
 * A request to the event service.
 */
public interface EventServiceRequest extends MetricSink {
}
