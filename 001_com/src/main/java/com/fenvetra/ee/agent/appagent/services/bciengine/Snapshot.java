package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.List;

/**
 * A set of interceptor rules read at one time.
 */
public interface Snapshot {
    List<InterceptorBinding2> getRules();
}
