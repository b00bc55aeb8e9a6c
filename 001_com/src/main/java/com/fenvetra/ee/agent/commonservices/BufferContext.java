package com.fenvetra.ee.agent.commonservices;

/**
 * Knows the clock skew to the controller and converts local times to controller times.
 */
public interface BufferContext {
    SkewResult getSkew();

    long toServerTime(long localTime);
}
