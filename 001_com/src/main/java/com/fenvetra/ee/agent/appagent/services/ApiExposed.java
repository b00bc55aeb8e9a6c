package com.fenvetra.ee.agent.appagent.services;

/**
 * Supertype of ServiceIdentity; it declares nothing.
 */
abstract class ApiExposed {
}
