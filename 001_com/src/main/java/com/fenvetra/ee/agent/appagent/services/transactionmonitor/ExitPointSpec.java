/*
 * Holds either a set of interceptor bindings or a bare name, depending on the constructor used.
 * hasTargets is true only for a non-null set, so a spec built with a null set also counts as
 * name-only.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;

import java.util.Set;

public class ExitPointSpec {
    private Set<InterceptorBinding2> targets;
    private String name;

    public ExitPointSpec(Set<InterceptorBinding2> targets) {
        this.targets = targets;
    }

    public ExitPointSpec(String name) {
        this.name = name;
    }

    public Set<InterceptorBinding2> getTargets() {
        return targets;
    }

    public String getName() {
        return name;
    }

    public boolean hasTargets() {
        return targets != null;
    }

    public boolean isNameOnly() {
        return !hasTargets();
    }
}
