package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Told of the classes an {@link InterceptorBinding} matches.
 */
public interface ExitCallListener {
    void onMatch(ClassRef classRef, InterceptorBinding binding);

    void transform(ClassRef classRef, ClassHolder classHolder, ExitCallResult result, InterceptorBinding binding);
}
