/*
 * Holds class bytes already in memory together with their name and a parent loader; each
 * getResolver call builds a fresh ClassDescriptor from these three values.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class InMemoryClassLoader extends ClassLoaderHolder
{
	private final String className;
	private final byte[] classBytes;

	InMemoryClassLoader(String className, byte[] bytes, ClassLoader loader)
	{
		super(loader);
		this.className = className;
		this.classBytes = bytes;
	}

	@Override
	ClassDescriptor getResolver()
	{
		return new ClassDescriptor(this.className, this.classBytes, this.loader);
	}

	@Override
	String getName()
	{
		// The stored name is kept as given and converted to dotted form only here.
		return ClassDescriptor.toDottedName(this.className);
	}
}
