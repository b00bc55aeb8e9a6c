package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * Marker type selecting the package-private constructor of GuardedTask.
 * 
 */
class SyntheticMarker {
	
	
	
}
