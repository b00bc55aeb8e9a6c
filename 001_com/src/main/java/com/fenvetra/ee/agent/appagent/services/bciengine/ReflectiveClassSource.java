/*
 * Supplies class information from an already loaded Class, passing that class's loader to
 * ClassLoaderHolder. getResolver builds a new ClassDescriptor on each call from the class and its
 * optional bytes, which are null when the one-argument constructor is used. getName returns the
 * class's binary name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class ReflectiveClassSource extends ClassLoaderHolder {
    private final Class<?> clazz;
    private byte[] bytes;

    ReflectiveClassSource(Class<?> clazz) {
        this(clazz, null);
    }

    ReflectiveClassSource(Class<?> clazz, byte[] classbytes) {
        super(clazz.getClassLoader());
        this.clazz = clazz;
        this.bytes = classbytes;
    }

    @Override
    ClassDescriptor getResolver() {
        return new ClassDescriptor(clazz, bytes);
    }

    @Override
    String getName() {
        return clazz.getName();
    }

}
