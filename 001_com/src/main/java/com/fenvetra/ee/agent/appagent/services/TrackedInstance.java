package com.fenvetra.ee.agent.appagent.services;

/**
 * An instance kept in an {@link InstanceBucket}; its rank orders the instances reported by {@link InstanceReporter}.
 */
public interface TrackedInstance {
    int getRank();
}
