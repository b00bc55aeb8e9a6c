package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

/**
 * The classes the message listener rule may change: those of the messaging provider's packages.
 */
class ClassNameFilter extends ClassFilter {
    // the provider's package prefix: a hidden string
    private static final String PREFIX = "";

    @Override
    public boolean matches(ClassRef ref) {
        return ref.getName().startsWith(PREFIX);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass().equals(o.getClass());
    }
}
