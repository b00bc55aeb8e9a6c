/*
 * Builds an interceptor binding that pairs a class pattern matcher, made from a pattern and a set
 * of names, with an interceptor class chosen by whether the interceptor registry is enabled when
 * the rule is constructed.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * Interceptor binding for a pattern paired with a set of names.
 *
 * <p>When {@link InterceptorRegistry} is enabled, {@link HotspotInterceptor} is
 * used; otherwise {@link BoundHotspotInterceptor}.
 */
public class HotspotMatchRule extends InterceptorBinding2 {
    final String pattern;
    final String[] patterns;

    HotspotMatchRule(String methodPattern, Set<String> classFlags, boolean usePackagePrefix) {
        // The matcher is built by a static helper because nothing can run on this instance before
        // the superclass constructor.
        super(
                createPattern(methodPattern, classFlags, usePackagePrefix),
                InterceptorRegistry.getInstance().isEnabled()
                        ? HotspotInterceptor.class
                        : BoundHotspotInterceptor.class);
        this.pattern = methodPattern;
        // Copies the set into an array sized to it, so later changes to the caller's set leave
        // this field unchanged.
        this.patterns = classFlags.toArray(new String[classFlags.size()]);
    }

    private static ClassPatternMatcher createPattern(String methodPattern, Set<String> classFlags, boolean usePackagePrefix) {
        if (!usePackagePrefix) {
            return new ClassPatternMatcher(methodPattern, classFlags.toArray(new String[classFlags.size()]));
        }
        // Passes the matcher a separate HashSet rather than the caller's set.
        Set<String> clone = new HashSet<String>();
        clone.addAll(classFlags);
        // A STARTSWITH match treats the pattern as a prefix rather than a full pattern.
        return new ClassPatternMatcher(new StringMatch(StringMatchType.STARTSWITH, methodPattern), clone);
    }
}
