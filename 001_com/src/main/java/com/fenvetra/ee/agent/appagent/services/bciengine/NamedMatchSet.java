/*
 * Pairs a name with a read-only set of InterceptorBinding2 entries and lets callers iterate over
 * them directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class NamedMatchSet implements Iterable<InterceptorBinding2> {

    private final String name;
    private final Set<InterceptorBinding2> entries;

    public NamedMatchSet(String name, Set<InterceptorBinding2> entries) {
        this.name = name;
        // The wrapper is a view: callers cannot change the set through it, but later changes to
        // the passed set still show through.
        this.entries = Collections.unmodifiableSet(entries);
    }

    public String getName() {
        return name;
    }

    public Set<InterceptorBinding2> getEntries() {
        return entries;
    }

    public Iterator<InterceptorBinding2> iterator() {
        return entries.iterator();
    }
}
