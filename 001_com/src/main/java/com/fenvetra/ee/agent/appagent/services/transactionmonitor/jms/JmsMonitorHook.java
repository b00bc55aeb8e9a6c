/*
 * Wires a JMS message-listener interceptor into the bytecode engine and keeps its class rules in
 * step with configuration. configure stores the property map and subscribes to one property.
 * attach must come after it, because when the service's match-point config is enabled attach reads
 * that map: it registers four fixed bindings, then a pattern rule for each configured class name,
 * then a snapshot installer. Afterwards the transaction service can call collectKeys to add and
 * instrument further classes at once, and onConfigChanged updates the map and may republish the
 * configured rules. Every binding targets JmsMessageListenerInterceptor, and the static flag
 * JmsExitPointDetector.enabled both limits loops to one entry and is rewritten at the end of
 * attach.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

public class JmsMonitorHook implements TransactionMonitorHook, ConfigChangeListener, PropertyCollector {
    private static final Logger logger;
    /**
     * Property map taken from configure; registerConfiguredRules reads the class list under key
     * STRINGS[1], and onConfigChanged writes new values for that key back into this map.
     */
    private Map<String, String> config;
    /**
     * Group name given to every NamedStrings built by baseGroup and extendedGroup; assigned in the
     * static block.
     */
    public static final String GROUP_NAME;
    /**
     * Set by attach and used later by collectKeys, so a collectKeys call before attach would fail
     * on this null field.
     */
    private BciEngine bciEngine;
    /**
     * Created anew on each attach; registerConfiguredRules publishes through it between begin and
     * commit, whereas registerHandlers and collectKeys add bindings to the engine registry
     * directly.
     */
    private InterceptorManager interceptorManager;
    private final JmsTransactionMonitorService service;
    /**
     * Table filled in the static block; index 1 is the watched property key, 17 its config file,
     * and 7 the label shared by the transaction listener, the first handler binding and
     * collectKeys.
     */
    private static final String[] STRINGS;

    public JmsMonitorHook(JmsTransactionMonitorService service) {
        this.service = service;
    }

    @Override
    public void configure(ConfigData cd, IConfigManager configManager) {
        this.config = cd.getProperties();
        // Subscribes to the same key whose value registerConfiguredRules splits into class names,
        // so later edits reach onConfigChanged.
        configManager.registerConfigPropertyChangeListener(STRINGS[17], STRINGS[1], this);
    }

    @Override
    public void attach(BciEngine engine, SnapshotService snapshotService) {
        // The static flag is read once here, so the write to it at the end of attach does not
        // change this call's path.
        boolean optimize = JmsExitPointDetector.enabled;
        this.bciEngine = engine;
        this.interceptorManager = new InterceptorManager(logger, engine);
        // The labelled block lets the enabled path skip the second info message: enabled with the
        // flag false breaks out, while disabled, or enabled with the flag true, falls through and
        // logs STRINGS[5].
        checkEnabled:
        {
            if (this.service.getMatchPointConfig().isEnabled()) {
                if (logger.isInfoEnabled()) {
                    logger.info(STRINGS[6]);
                }
                // Handlers go first, so the interceptor class is bound in InterceptorClassRegistry
                // before any configured rule naming it is published.
                this.registerHandlers(engine);
                this.registerConfiguredRules();
                new SnapshotInstaller(snapshotService).install();
                if (!optimize) {
                    break checkEnabled;
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info(STRINGS[5]);
            }
        }
        // Registered whether or not matching is enabled, so collectKeys can still receive class
        // sets.
        engine.getTransactionService().registerListener(STRINGS[7], this);
        // Example: with the flag true on entry and FLAG_ENABLED set, the flag ends false; with it
        // false on entry, it ends true.
        if (BciEngineState.FLAG_ENABLED) {
            JmsExitPointDetector.enabled = !optimize;
        }
    }

    /**
     * Each call builds a fresh one-entry group; extendedGroup adds STRINGS[10] as a second entry
     * and is used only by the last handler binding.
     */
    private NamedStrings baseGroup() {
        return new NamedStrings(GROUP_NAME, new String[]{STRINGS[8]});
    }

    private NamedStrings extendedGroup() {
        return new NamedStrings(GROUP_NAME, new String[]{STRINGS[8], STRINGS[10]});
    }

    /**
     * Publishes a pattern rule for each class name in the configured property between begin and
     * commit; with the static flag true only the first name is published. A ReportingException
     * skips commit and is logged and reported with the class name and STRINGS[2] as context.
     */
    private void registerConfiguredRules() {
        boolean optimize = JmsExitPointDetector.enabled;
        if (this.service.getMatchPointConfig().isEnabled()) {
            try {
                this.interceptorManager.begin();
                for (String className : StringUtils.splitToList(this.config.get(STRINGS[1]))) {
                    logger.info(STRINGS[0] + className + "");
                    ClassPatternMatcher cpm = new ClassPatternMatcher(className, this.baseGroup());
                    InterceptorBinding2 rule = new InterceptorBinding2(cpm, JmsMessageListenerInterceptor.class);
                    this.interceptorManager.publishRule(rule);
                    if (optimize) {
                        break;
                    }
                }
                this.interceptorManager.commit();
            } catch (ReportingException e) {
                e.logAndReport(logger, this.getClass().getSimpleName() + STRINGS[2]);
            }
        }
    }

    /**
     * Binds the interceptor class under its own name, then adds four bindings straight to the
     * engine registry: a name matcher with ClassNameFilter labelled STRINGS[7], a plain name
     * matcher, a pattern matcher, and a second name matcher using the two-entry group.
     */
    private void registerHandlers(BciEngine bciEngine) {
        InterceptorClassRegistry.bindClass(JmsMessageListenerInterceptor.class.getName(), JmsMessageListenerInterceptor.class);
        ClassNameMatcher2 cnm = new ClassNameMatcher2(STRINGS[13], new ClassNameFilter(), this.baseGroup());
        InterceptorBinding2 qmr = new InterceptorBinding2(cnm, JmsMessageListenerInterceptor.class);
        qmr.setLabel(STRINGS[7]);
        bciEngine.getRegistry().addInterceptor(qmr);
        logger.info(STRINGS[15]);
        ClassNameMatcher cnm1 = new ClassNameMatcher(STRINGS[14], this.baseGroup());
        InterceptorBinding2 ad = new InterceptorBinding2(cnm1, JmsMessageListenerInterceptor.class);
        bciEngine.getRegistry().addInterceptor(ad);
        logger.info(STRINGS[12]);
        ClassPatternMatcher cpm = new ClassPatternMatcher(STRINGS[16], this.baseGroup());
        InterceptorBinding2 irule = new InterceptorBinding2(cpm, JmsMessageListenerInterceptor.class);
        bciEngine.getRegistry().addInterceptor(irule);
        ClassNameMatcher2 cnm2 = new ClassNameMatcher2(STRINGS[11], this.extendedGroup());
        InterceptorBinding2 gal = new InterceptorBinding2(cnm2, JmsMessageListenerInterceptor.class);
        bciEngine.getRegistry().addInterceptor(gal);
    }

    /**
     * Only key STRINGS[7] is handled: each class name gets a pattern rule added to the registry
     * and is instrumented at once, outside the begin/commit manager. A failed instrumentation is
     * logged with STRINGS[9] and the loop goes on; with the flag true, only the first name in the
     * set's iteration order is handled.
     */
    public void collectKeys(String key, Set<String> items) {
        boolean optimize = JmsExitPointDetector.enabled;
        if (key.equals(STRINGS[7])) {
            for (String className : items) {
                logger.info(STRINGS[0] + className + "");
                ClassPatternMatcher cpm = new ClassPatternMatcher(className, this.baseGroup());
                InterceptorBinding2 rule = new InterceptorBinding2(cpm, JmsMessageListenerInterceptor.class);
                this.bciEngine.getRegistry().addInterceptor(rule);
                try {
                    this.bciEngine.instrumentClassesByName(new String[]{className});
                } catch (ReportingException e) {
                    e.logAndReport(logger, this.getClass().getSimpleName() + STRINGS[9]);
                }
                if (!optimize) continue;
                break;
            }
        }
    }

    /**
     * Only the watched key is acted on: its new value replaces the stored one, and the rules are
     * republished only while AgentManager reports the agent as not enabled; other keys are only
     * logged.
     */
    @Override
    public void onConfigChanged(String file, String key, String newValue) {
        logger.info(STRINGS[4] + key + STRINGS[3] + newValue + "");
        if (key.equals(STRINGS[1])) {
            this.config.put(key, newValue);
            if (!AgentManager.getInstance().isEnabled()) {
                this.registerConfiguredRules();
            }
        }
    }

    /**
     * Turns the string into a char array and, only when it has exactly one character, XORs that
     * character with a fixed key; a one-character input is therefore masked twice, here and again
     * at index 0 in decodeString.
     */
    private static char[] toObfuscatedChars(String x) {
        char[] raw = x.toCharArray();
        if (raw.length == 1) {
            int n = 0;
            raw[n] = (char)(raw[n] ^ 62);
        }
        return raw;
    }

    /**
     * XORs each character in place with one of five fixed keys chosen by index modulo 5, so the
     * key pattern repeats every five characters; index 7, for example, gets the same key as index
     * 2. Because XOR undoes itself, a second identical pass restores the input, and the result is
     * interned.
     */
    private static String decodeString(char[] raw) {
        char[] keyChars;
        for (int i = 0; i < raw.length; i++) {
            switch (i % 5) {
                case 0: {
                    keyChars = raw;
                    int n = i;
                    keyChars[n] = (char)(keyChars[n] ^ 20);
                    continue;
                }
                case 1: {
                    keyChars = raw;
                    int n = i;
                    keyChars[n] = (char)(keyChars[n] ^ 99);
                    continue;
                }
                case 2: {
                    keyChars = raw;
                    int n = i;
                    keyChars[n] = (char)(keyChars[n] ^ 122);
                    continue;
                }
                case 3: {
                    keyChars = raw;
                    int n = i;
                    keyChars[n] = (char)(keyChars[n] ^ 86);
                    continue;
                }
                default: {
                    keyChars = raw;
                    int n = i;
                    keyChars[n] = (char)(keyChars[n] ^ 62);
                }
            }
        }
        return new String(raw).intern();
    }

    static {
        // Fills the table before assigning STRINGS and creates the logger last, so nothing in this
        // block may log while logger is still null.
        String[] strings = new String[18];
        GROUP_NAME = decodeString(toObfuscatedChars(""));
        strings[0] = decodeString(toObfuscatedChars(""));
        strings[1] = decodeString(toObfuscatedChars(""));
        strings[2] = decodeString(toObfuscatedChars(""));
        strings[3] = decodeString(toObfuscatedChars(""));
        strings[4] = decodeString(toObfuscatedChars(""));
        strings[5] = decodeString(toObfuscatedChars(""));
        strings[6] = decodeString(toObfuscatedChars(""));
        strings[7] = decodeString(toObfuscatedChars(""));
        strings[8] = decodeString(toObfuscatedChars(""));
        strings[9] = decodeString(toObfuscatedChars(""));
        strings[10] = decodeString(toObfuscatedChars(""));
        strings[11] = decodeString(toObfuscatedChars(""));
        strings[12] = decodeString(toObfuscatedChars(""));
        strings[13] = decodeString(toObfuscatedChars(""));
        strings[14] = decodeString(toObfuscatedChars(""));
        strings[15] = decodeString(toObfuscatedChars(""));
        strings[16] = decodeString(toObfuscatedChars(""));
        strings[17] = decodeString(toObfuscatedChars(""));
        STRINGS = strings;
        logger = Logger.getLogger(decodeString(toObfuscatedChars("")));
    }
}
