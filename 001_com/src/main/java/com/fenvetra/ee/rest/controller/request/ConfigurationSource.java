package com.fenvetra.ee.rest.controller.request;

/**
 * A request or response that carries configuration; logged as a pair when the configuration changes.
 */
public interface ConfigurationSource {
}
