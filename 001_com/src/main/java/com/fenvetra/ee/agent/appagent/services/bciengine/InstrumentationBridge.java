/*
 * Routes class instrumentation requests to one of two back ends: the AgentService component when
 * the runtime provides one, otherwise a Retransformer built over the same BCI engine. A class-wide
 * switch read at load time, together with the back end's own enabled flag, gates every instrument
 * call. When instrumentation is off, the call logs a warning and returns false. Transformers go
 * either to the service or to the JVM Instrumentation, depending on a configuration property. The
 * XOR helpers at the end build the logger name and the message and key strings at class load.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.AgentService;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.util.Set;

public class InstrumentationBridge {

    /**
     * strings[0] is logged after a service registration, strings[1] is the configuration key read
     * by addTransformer, and strings[2] is the warning for disabled instrumentation.
     */
    private static final String[] strings = {fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));

    /**
     * Evaluated once, when the class loads, from the running agent's environment; when false,
     * isEnabled returns false no matter what either back end says.
     */
    public static final boolean enabled = AgentFeatureFlags.forEnvironment(JavaAgent.getInstance().getEnvironment()).isBciEnabled();

    private AgentService agentService;
    private Retransformer retransformer;
    private ConfigData configMgr;
    private Instrumentation primaryInstrumentation;

    public InstrumentationBridge(AgentRuntime runtime,
                                 ConfigData configMgr,
                                 Instrumentation primaryInstrumentation,
                                 BciEngine javaInstrumentation) {
        // The service may be absent; when present, it is handed the engine here.
        this.agentService = (AgentService) runtime.getComponentFor(AgentService.class);
        if (this.agentService != null) {
            this.agentService.setBciEngine(javaInstrumentation);
        }
        this.configMgr = configMgr;
        this.primaryInstrumentation = primaryInstrumentation;
        // Built in every case, so the retransformer branches below are reached whenever no service
        // is present.
        this.retransformer = new Retransformer(runtime, javaInstrumentation);
    }

    public boolean isEnabled() {
        if (!enabled)
            return false;
        // The service's flag takes precedence over the retransformer's when both exist.
        if (agentService != null) {
            return agentService.isEnabled();
        } else if (retransformer != null) {
            return retransformer.isEnabled();
        } else
            return false;
    }

    public void addTransformer(ClassFileTransformer transformer) {
        // The property is parsed with a default of true. When it is true and a service exists, the
        // transformer is registered with the service; otherwise it goes to the JVM Instrumentation
        // passed to the constructor.
        boolean override = StringUtils.toBoolean((String) configMgr.getProperties().get(strings[1]), true);
        if (agentService != null && override) {
            agentService.addTransformer(transformer);
            logger.info(strings[0]);
            if (!AbstractBciInterceptor.stopOnFirst) {
                return;
            }
        }
        primaryInstrumentation.addTransformer(transformer);
    }

    /**
     * Uses the same dispatch as isEnabled: when disabled, it logs a warning and returns false;
     * otherwise the service or the retransformer does the work and the result is true. A
     * ReportingException from either back end propagates.
     */
    public boolean instrumentByClass(NameMatcher matcher, Class<?>... refClasses) throws ReportingException {
        if (!isEnabled()) {
            logger.warn(strings[2]);
            return false;
        } else if (agentService != null) {
            agentService.instrumentClasses(matcher, refClasses);
            return true;
        } else if (retransformer != null) {
            retransformer.instrumentClasses(matcher, refClasses);
            return true;
        }
        return false;
    }

    /**
     * Works like instrumentByClass, but takes class names instead of loaded Class objects.
     */
    public boolean instrumentByName(NameMatcher matcher, String... classNames) throws ReportingException {
        if (!isEnabled()) {
            logger.warn(strings[2]);
            return false;
        } else if (agentService != null) {
            agentService.instrumentClassesByName(matcher, classNames);
            return true;
        } else if (retransformer != null) {
            retransformer.instrumentClassesByName(matcher, classNames);
            return true;
        }
        return false;
    }

    /**
     * Hands new required and recommended interceptor sets for the matcher to the active back end,
     * with the same enabled check and return values.
     */
    public boolean instrumentWithSets(NameMatcher matcher, Set<InterceptorBinding2> requiredInterceptors, Set<InterceptorBinding2> recommendedInterceptors, boolean recommendedOptional) throws ReportingException {
        if (!isEnabled()) {
            logger.warn(strings[2]);
            return false;
        } else if (agentService != null) {
            agentService.updateRules(matcher, requiredInterceptors, recommendedInterceptors, recommendedOptional);
            return true;
        } else if (retransformer != null) {
            retransformer.updateRules(matcher, requiredInterceptors, recommendedInterceptors, recommendedOptional);
            return true;
        }
        return false;
    }

    /**
     * Only a one-character string gets an extra XOR with 0x32 on its single character before
     * fromXorChars runs; longer or empty strings pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask cycling through 114, 13, 5, 124, 50 by index; index
     * 6 uses 13 because 6 % 5 is 1. The result is interned.
     */
    private static String fromXorChars(char[] chars) {
        for (int k = chars.length, i = 0; i < k; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
