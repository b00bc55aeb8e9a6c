package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * A collection whose growth a bounds enforcer limits.
 */
public interface Boundable {
    int getCount();

    void setLimit(int limit);
}
