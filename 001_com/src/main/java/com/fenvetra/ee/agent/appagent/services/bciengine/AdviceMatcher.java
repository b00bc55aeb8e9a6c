/*
 * Declares the contract for deciding whether a class and a method receive advice, with equality
 * and hashing left to each subclass.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public abstract class AdviceMatcher {

    public abstract boolean matchesType(ClassRef klass, ClassHolder type);

    public abstract boolean matchesMethod(ClassRef klass, ClassHolder method);

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);

}
