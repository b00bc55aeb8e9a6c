package com.fenvetra.ee.agent.appagent.services.bciengine;

public interface ClassTransformer3 {
	
	public byte[] transform2(
		ClassLoader classLoader, String className, Class<?> classBeingRedefined, byte[] classFileBuffer)
			throws InstrumentationException; 
}
