package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/*
 * A rule kept with an attribute metric; the metric only holds its rules.
 */
public interface CollectionRule {
}
