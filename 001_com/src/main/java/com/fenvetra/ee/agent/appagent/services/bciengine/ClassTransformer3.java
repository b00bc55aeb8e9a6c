/*
 * Contract for rewriting a class file's bytes given its loader, its name and any class being
 * redefined, and for registering property listeners and reporting classes seen.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentPropertyListener;

public interface ClassTransformer3 {
	
	public byte[] transform2(
		ClassLoader classLoader, String className, Class<?> classBeingRedefined, byte[] classFileBuffer)
			throws InstrumentationException; 

	public void addListener(AgentPropertyListener listener);

	public void notifyClassSeen(String className);
}
