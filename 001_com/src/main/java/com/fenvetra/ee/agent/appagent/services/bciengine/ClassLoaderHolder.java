/*
 * Wraps a class loader and leaves subclasses to provide a name and a class descriptor for it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

abstract class ClassLoaderHolder {

    ClassLoader loader;

    protected ClassLoaderHolder(ClassLoader loader) {
        this.loader = loader;
    }

    abstract ClassDescriptor getResolver();

    abstract String getName();

}
