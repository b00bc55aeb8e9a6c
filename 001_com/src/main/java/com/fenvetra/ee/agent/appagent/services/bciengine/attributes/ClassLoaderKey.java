/*
 * Identifies a class by its name and its loader for the registry cache, holding the loader only
 * weakly so that a cached key does not keep the loader reachable.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import java.lang.ref.WeakReference;

class ClassLoaderKey
{
    private final String name;
    private final WeakReference<ClassLoader> loaderRef;
    private final int hash;

    ClassLoaderKey(String name, ClassLoader loader)
    {
        this.name = name;
        this.loaderRef = new WeakReference<ClassLoader>(loader);
        // The hash is fixed at construction, with null parts counting as 0; name "A" (hashCode 65)
        // with a null loader gives 65.
        this.hash = ((name == null ? 0 : name.hashCode()) ^ (loader == null ? 0 : loader.hashCode()));
    }

    @Override
    public int hashCode()
    {
        return this.hash;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean same = this == other;
        if ((!same) && ((other instanceof ClassLoaderKey)))
        {
            ClassLoaderKey otherKey = (ClassLoaderKey)other;
            ClassLoader loader = (ClassLoader)this.loaderRef.get();
            ClassLoader otherLoader = (ClassLoader)otherKey.loaderRef.get();
            // Loaders compare by identity after the references are read, so keys whose loader
            // references have both been cleared match on the loader part.
            same = (this.hash == otherKey.hash) && (this.name.equals(otherKey.name)) && (loader == otherLoader);
        }
        return same;
    }
}
