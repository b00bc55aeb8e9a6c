/*
 * Map key that identifies a class by its name and its loader, holding the loader only weakly so
 * the key alone does not keep it reachable. The hash is fixed at construction, and equality needs
 * the same name and the identical loader object.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.lang.ref.WeakReference;

class ClassLoaderKey {
	private final String name;
	private final WeakReference<ClassLoader> loaderRef;
	private final int hashValue;
	final ClassTransformer2 owner;
	
	ClassLoaderKey(ClassTransformer2 transformer, String cls, ClassLoader loader) {
		this.owner = transformer;
		this.name = cls;
		this.loaderRef = new WeakReference<ClassLoader>(loader);
		// A null loader contributes 0, so the hash is then just the name's hash.
		this.hashValue = cls.hashCode() ^ (loader != null ? loader.hashCode() : 0);
	}

	public int hashCode() {
		return hashValue;
	}

	public boolean equals(Object o) {
		boolean result = this == o;
		if(!result && o instanceof ClassLoaderKey) {
			ClassLoaderKey tmp = (ClassLoaderKey)o;
			result = this.hashValue == tmp.hashValue && name.equals(tmp.name) &&
				loaderRef.get() == tmp.loaderRef.get();
		}
		return result;
	}
}
