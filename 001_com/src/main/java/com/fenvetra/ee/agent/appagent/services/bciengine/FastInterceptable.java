/*
 * Declares one accessor that returns the implementor's delegator class.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public interface FastInterceptable {
	Class getDelegatorClass();
}
