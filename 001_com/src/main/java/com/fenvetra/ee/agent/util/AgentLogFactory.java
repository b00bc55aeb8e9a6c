/*
 * Creates ObjectPool instances as ObjectRegistry, optionally with a TypeResolver the pool uses
 * instead of reflection.
 */
package com.fenvetra.ee.agent.util;

public class AgentLogFactory {

	public static ObjectRegistry create(
			com.fenvetra.ee.util.logging.AgentLogger logger) {
		return new ObjectPool(logger);
	}

	public static ObjectRegistry create(
			com.fenvetra.ee.util.logging.AgentLogger logger, TypeResolver resolver) {
		return new ObjectPool(logger, resolver);
	}
}
