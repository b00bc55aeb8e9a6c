/*
 * Carries a class's name, signature, interface names, modifiers and loader. A ClassDescriptor is
 * built from them only when getResolver is called, and getName reports the dotted class name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class NamedClassLoaderEntry extends ClassLoaderHolder {
    private final String className;
    private final String signature;
    private final String[] interfaces;
    private final int modifiers;

    NamedClassLoaderEntry( String className, String signature, String[] interfaces, int modifiers, ClassLoader loader ) {
        super(loader);
        this.className = className;
        this.signature = signature;
        // The interfaces array is kept by reference, so later writes by the caller show up in
        // descriptors built afterwards.
        this.interfaces = interfaces;
        this.modifiers = modifiers;
    }

	@Override
	ClassDescriptor getResolver() {
		// A new descriptor is created on every call.
		return new ClassDescriptor(className, signature, interfaces, modifiers, loader);
	}

    @Override
    String getName() {
        return ClassDescriptor.toDottedName(className);
    }
}
