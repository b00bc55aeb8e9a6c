package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * The scope object an {@link InterceptorBinding2} carries to its interceptor: a marker, each
 * interceptor casts it to the type it expects.
 */
public interface ContextHolder {
}
