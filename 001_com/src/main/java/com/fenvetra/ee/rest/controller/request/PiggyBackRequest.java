package com.fenvetra.ee.rest.controller.request;

/**
 * A request that carries answers piggy-backed on it.
 */
public interface PiggyBackRequest {
    long getPiggyBackCount();
}
