/*
 * Controls whether a fixed set of method interceptors, all bound to CleanupWarningInterceptor, is
 * installed through the instrumentation engine. start(BciEngine) must run first: it creates the
 * interceptor manager that refresh and installRules rely on, registers the interceptor instance,
 * and installs the rules inside a begin/commit pair when enabled. Later, setEnabled and
 * addCustomRules call refresh, which saves a snapshot, then either removes every desired binding
 * or republishes the built-in and custom rules, and commits in both cases. loadSettings can set
 * the flag from a config property, and start() registers a config listener constructed with this
 * registrar.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class TransactionMonitorRegistrar {
    private static final Logger log = Logger.getLogger(decode(encode("")));

    /**
     * Defaults to true, so rules are installed at start unless settings turn them off first.
     */
    private boolean enabled = true;

    /**
     * Null until start(BciEngine) runs; refresh and installRules use it directly, so neither may
     * run before that.
     */
    private com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager bciRegistry;
    /**
     * Custom bindings from addCustomRules, null until its first call and replaced as a whole on
     * each call; it is written and read under this object's lock.
     */
    private List<com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2> interceptors;

    public static boolean testMode = false;

    private static final String[] messages = new String[] {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
    };

    public void start() {
        new TransactionMonitorConfigListener(this).register();
    }

    public void loadSettings(com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData config) {
        // The current value is passed as the fallback to the conversion.
        this.enabled = com.fenvetra.ee.util.StringUtils.toBoolean((String) config.getProperties().get(messages[0]), this.enabled);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        // Only an actual change does any work, so setting the same value again never triggers a
        // refresh.
        if (value != this.enabled) {
            this.enabled = value;
            // The interceptor's own switch is changed before the rules are rebuilt.
            CleanupWarningInterceptor.setEnabled(value);

            refresh();
        }
    }

    /**
     * Synchronized so that a toggle and a custom-rule update cannot rebuild the rules at the same
     * time; addCustomRules already holds this lock when it calls in.
     */
    private synchronized void refresh() {
        boolean PRINT = testMode;
        try {
            // Opens the change set with a snapshot (start uses begin instead); the finally below
            // commits it even if removal or installation throws.
            this.bciRegistry.saveSnapshot();
            try {
                if (!this.enabled) {
                    // Loops over a copy of the desired bindings, so the removals happen outside
                    // the collection being iterated.
                    for (com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 interceptorBinding : new ArrayList<com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2>(this.bciRegistry.getDesired())) {
                        this.bciRegistry.removePending(interceptorBinding);

                        if (PRINT)
                            break;
                    }
                    if (PRINT)
                        installRules();
                } else {
                    installRules();
                }
            } finally {
                // Commit runs on both the disable and the enable path, including after a failed
                // install.
                this.bciRegistry.commit();
            }
        } catch (com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException e) {
            // A ReportingException is logged and reported, not rethrown, so callers of setEnabled
            // and addCustomRules do not see it.
            e.logAndReport(log, getClass().getSimpleName() + messages[11]);
        }
    }

    public void start(com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine bciEngine) {
        boolean PRINT = testMode;
        // Each call builds a new manager, replacing any earlier one.
        this.bciRegistry = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager(log, bciEngine);

        // Bound whatever the enabled flag is; refresh does not repeat this step, so later enabling
        // depends on it having run here.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CleanupWarningInterceptor());


        if (this.enabled) {
            try {
                this.bciRegistry.begin();
                try {
                    installRules();
                } finally {
                    this.bciRegistry.commit();
                }
            } catch (com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException e) {
                e.logAndReport(log, getClass().getSimpleName() + messages[1]);
            }
        }
        // Brings the interceptor's switch in line with the flag on both the enabled and the
        // disabled path.
        CleanupWarningInterceptor.setEnabled(this.enabled);
        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggleFlag)
            testMode = !PRINT;
    }

    /**
     * Publishes the four built-in groups first and then any custom bindings; the custom list is
     * read under the lock because addCustomRules replaces it.
     */
    private void installRules() {
        boolean PRINT = testMode;
        installEntryRules();
        installMessagingRules();
        installWebRules();
        installServiceRules();
        synchronized (this) {
            if (this.interceptors != null)
                for (com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 interceptor : this.interceptors) {
                    this.bciRegistry.publishRule(interceptor);
                    if (PRINT)
                        break;
                }
        }
    }

    /**
     * Each install method pairs a class pattern with either a NamedStrings matcher or a plain
     * string array, takes both from the messages table by index, binds them to
     * CleanupWarningInterceptor and publishes the result right away.
     */
    private void installEntryRules() {
        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[10], messages[7], new String[]{messages[8], messages[6]});
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[9], matcher);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding);
    }

    private void installMessagingRules() {
        // Two bindings: the first uses a plain one-entry string array, the second a NamedStrings
        // matcher whose third argument is an empty array.
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[17], new String[]{messages[16]});
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding);

        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[5], messages[7], new String[0]);
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher2 = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[15], matcher);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding2 = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher2, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding2);
    }

    private void installWebRules() {
        // Both bindings here use plain string arrays; messages[5] appears as an array entry, while
        // other methods pass it as the first NamedStrings argument.
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[4], new String[]{messages[5]});
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding);

        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher2 = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[2], new String[]{messages[3]});
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding2 = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher2, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding2);
    }

    private void installServiceRules() {
        // Four bindings that differ only in their class pattern and, for the second, in the first
        // NamedStrings argument.
        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[5], messages[7], new String[0]);
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[20], matcher);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding);

        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher2 = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[19], messages[7], new String[0]);
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher2 = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[18], matcher2);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding2 = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher2, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding2);

        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher3 = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[5], messages[7], new String[0]);
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher3 = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[22], matcher3);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding3 = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher3, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding3);

        com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings matcher4 = new com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings(messages[5], messages[7], new String[0]);
        com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher4 = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(messages[21], matcher4);
        com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding4 = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher4, CleanupWarningInterceptor.class);
        this.bciRegistry.publishRule(binding4);
    }

    /**
     * Each rule must have at least two elements: index 0 becomes the class pattern and index 1 the
     * single matcher string, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    synchronized void addCustomRules(String[][] rules) {
        boolean PRINT = testMode;
        // A new list replaces the old one, so rules from earlier calls are dropped, and an empty
        // input clears every custom rule.
        this.interceptors = new ArrayList<com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2>();
        for (String[] rule : rules) {
            com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher classMatcher = new com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher(rule[0], new String[]{rule[1]});
            com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2 binding = new com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2(classMatcher, CleanupWarningInterceptor.class);
            interceptors.add(binding);
            // Logs each accepted rule at info level with both of its parts.
            log.info(messages[12] + rule[0] + messages[14] + rule[1] + messages[13]);

            if (PRINT) {
                com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggleFlag = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.toggleFlag;
                break;
            }
        }
        // Runs even when monitoring is disabled; in that case refresh removes bindings and does
        // not publish these.
        refresh();
    }

    /**
     * Only a one-character string has its character XORed with a fixed value; other lengths are
     * returned as they are.
     */
    private static char[] encode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 15);
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(char[] s) {
        // XORs in place with a five-entry key cycled by index, so applying the same step twice
        // gives back the input.
        for (int i = 0, length = s.length; i < length; i++)
            s[i] = (char) (s[i] ^ new int[] {54, 53, 126,
                    30, 15}[i % 5]);
        return new String(s).intern();
    }
}
