/*
 * Defines the agent service contract, which is also a kernel handle and aware of the bytecode
 * engine. It builds log monitors and threshold listeners, takes the engine and class file
 * transformers, and instruments classes or swaps interceptor bindings through a name matcher.
 * SERVICE_KEY is computed once, when the interface is initialized, by initServiceKey.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineAware;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.NameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.logmonitoring.LogMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThresholdListener;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.lang.instrument.ClassFileTransformer;
import java.util.Set;

public interface AgentService extends KernelHandle, BciEngineAware {
    String SERVICE_KEY = initServiceKey();

    static String initServiceKey() {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its index modulo 5, because the index is
        // read before i++ advances it. Index 7, for example, uses key 18. The result is interned,
        // so equal keys share one instance.
        for (int i = 0, len = chars.length; i < len; ) {
            chars[i] ^= switch (i++ % 5) {
                case 0 -> 87;
                case 1 -> 109;
                case 2 -> 18;
                case 3 -> 76;
                default -> 70;
            };
        }
        return new String(chars).intern();
    }

    boolean isEnabled();

    LogMonitor createLogMonitor(
            AgentLogger agentLogger,
            String s, String s1, String s2, String s3, String s4);

    ThresholdListener createThresholdListener(EventService eventFilterService,
                                              IConfigurationChannel configurationService,
                                              SliceProvider slicer);

    void setBciEngine(BciEngine engine);

    void addTransformer(ClassFileTransformer transformer);

    void instrumentClasses(NameMatcher matcher, Class<?>... classes) throws ReportingException;

    void instrumentClassesByName(NameMatcher matcher, String... classNames) throws ReportingException;

    /**
     * Takes a set of bindings to add and a set to remove in one call, together with a matcher and
     * a force flag. Any failure surfaces as ReportingException.
     */
    void updateRules(NameMatcher matcher, Set<InterceptorBinding2> added, Set<InterceptorBinding2> removed, boolean force)
            throws ReportingException;

}
