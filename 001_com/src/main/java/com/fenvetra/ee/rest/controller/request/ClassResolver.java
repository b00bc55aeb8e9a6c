package com.fenvetra.ee.rest.controller.request;

/**
 * Second supertype of the agent configuration request; the request declares every member it needs itself.
 */
public interface ClassResolver {
}
