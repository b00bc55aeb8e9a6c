/*
 * Keeps two process-wide registries behind static methods: the interceptor bindings registered for
 * each internal class name, and the recording context names already seen. Both maps are
 * concurrent, so calls may come from any thread. init stores the event service and configuration,
 * then schedules an instance of this task with the shared configuration registry, first after two
 * minutes and then every thirty.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfigManager;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecheckScheduler implements RunnableTask {

    @SuppressWarnings("unused")
    private static final Logger logger;
    public static final int INITIAL_DELAY_MS = 120000;  // Start rechecking 2 minutes after startup
    public static final int PERIOD_MS = 1800000;    // Check every 30 minutes
    // class name to interceptor binding
    private static Map<String, Set<InterceptorBinding2>> registrations = new ConcurrentHashMap<String, Set<InterceptorBinding2>>();
    /**
     * Used as a concurrent set: only the keys matter, and the stored value is never read.
     */
    private static Map<String, String> seenNames = new ConcurrentHashMap<String, String>();
    /**
     * handler and config are set by init and stay null until it runs.
     */
    private static EventService handler;
    private static AgentConfigManager config;

    static {
        char[] chars = "".toCharArray();
        for (int k = chars.length, i = 0; i < k; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        logger = Logger.getLogger(new String(chars).intern());
    }

    public static void init(EventService handler, AgentConfigManager config) {
        RecheckScheduler.handler = handler;
        RecheckScheduler.config = config;
        // The delays are given in milliseconds: 120000 before the first run, then 1800000 between
        // runs.
        ConfigurationRegistry.getInstance().scheduleAtFixedRate(new RecheckScheduler(), (long) INITIAL_DELAY_MS, (long) PERIOD_MS, AgentTimeUnit.MILLISECONDS);

    }

    public static void register(String internalClass, InterceptorBinding2 binding) {
        // The first registration for a class creates an empty set from a zero-length array and
        // stores it; later calls add to that same set.
        Set<InterceptorBinding2> bindings = registrations.get(internalClass);
        if (bindings == null) {
            bindings = CollectionUtils2.setFromArray(new InterceptorBinding2[] {});
            registrations.put(internalClass, bindings);
        }
        bindings.add(binding);
    }

    /**
     * Returns null, not an empty set, for a class that was never registered or has since been
     * unregistered.
     */
    public static Set<InterceptorBinding2> getRegistrations(String internalClass) {
        return registrations.get(internalClass);
    }

    /**
     * Compares the fully qualified name of each binding's interceptor class with the given string;
     * the result is false when the class has no registrations.
     */
    public static boolean hasClass(String internalClass, String interceptor) {
        Set<InterceptorBinding2> interceptors = registrations.get(internalClass);
        if (interceptors != null) {
            for (InterceptorBinding2 binding : interceptors) {
                if (binding.getInterceptorClass().getName().equals(interceptor))
                    return true;
                if (AbstractBciInterceptor.stopOnFirst)
                    return false;
            }
        }
        return false;
    }

    public static boolean isRegistered(String internalClass) {
        return registrations.containsKey(internalClass);
    }

    /**
     * Drops the class together with all its bindings at once.
     */
    public static void unregister(String internalClass) {
        registrations.remove(internalClass);
    }

    public void run() {
    }

    public static void markSeen(String recordingContextName) {
        seenNames.put(recordingContextName, "");
    }

    /**
     * Reports whether the name was already present and records it either way; for a new name "x",
     * the first call gives false and the second gives true.
     */
    public static boolean checkAndMarkSeen(String recordingContextName) {
        if (seenNames.containsKey(recordingContextName))
            return true;
        markSeen(recordingContextName);
        return false;
    }

    /**
     * Forgets every seen name, so the next checkAndMarkSeen for any name returns false.
     */
    public static void clearSeen() {
        seenNames.clear();
    }
}
