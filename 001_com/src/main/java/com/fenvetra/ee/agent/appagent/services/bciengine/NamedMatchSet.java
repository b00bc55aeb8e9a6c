package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class NamedMatchSet implements Iterable<InterceptorEntry> {

    private final String name;
    private final Set<InterceptorEntry> entries;

    public NamedMatchSet(String name, Set<InterceptorEntry> entries) {
        this.name = name;
        this.entries = Collections.unmodifiableSet(entries);
    }

    public String getName() {
        return name;
    }

    public Set<InterceptorEntry> getEntries() {
        return entries;
    }

    public Iterator<InterceptorEntry> iterator() {
        return entries.iterator();
    }
}
