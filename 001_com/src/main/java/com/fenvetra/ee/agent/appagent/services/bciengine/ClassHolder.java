/*
 * Wraps a class being instrumented and builds a StringMatchChecker for it at construction. The
 * input is either an already loaded Class, or a name with class bytes and a loader. init picks the
 * checker. A loaded class, or a holder built without retransform, gets a ClassTypeChecker over the
 * Class. That checker is then replaced by a ClassMatchAdapter over BciClassCache.loadFromBytes
 * when ClassSourceFlags.enabled is set. The name-and-bytes constructor always goes through
 * loadFromBytes.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class ClassHolder
{
	/**
	 * One cache instance shared by every holder.
	 */
	private static final BciClassCache factory = BciClassCache.getInstance();
	private Class<?> loadedClass;
	private byte[] classBytes;
	private ClassLoader loader;
	private StringMatchChecker classSource;
	private String className;
	private final boolean retransform;

	public ClassHolder(Class<?> clazz, boolean retransform)
	{
		this(clazz, retransform, null);
	}

	public ClassHolder(Class<?> clazz, boolean retransform, byte[] transBytes)
	{
		this.loadedClass = clazz;
		this.retransform = retransform;
		this.classBytes = transBytes;
		init();
	}

	public ClassHolder(String name, byte[] bytes, ClassLoader loader)
	{
		this.className = name;
		this.classBytes = bytes;
		this.loader = loader;
		this.retransform = true;
		init();
	}

	private void init()
	{
		if ((loadedClass != null) || (!retransform))
		{
			this.classSource = new ClassTypeChecker(loadedClass);
			if (!ClassSourceFlags.enabled)
			{
				return;
			}
		}
		this.classSource = new ClassMatchAdapter(factory.loadFromBytes(className, classBytes, loader));
	}

	public StringMatchChecker getSource()
	{
		return classSource;
	}

	public Class<?> getLoadedClass()
	{
		return loadedClass;
	}
}
