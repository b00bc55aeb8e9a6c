/*
 * Declares which methods are to be intercepted by RequestInterceptor and registers that rule with
 * the BCI engine. Four fixed method signatures are combined with a list of exact names taken from
 * the built-in defaults, optionally widened by configuration. loadConfiguration must run before
 * start, because registerInterceptor reads the name list only at the moment start calls it. start
 * opens a transaction on an InterceptorManager, publishes a single binding and always commits it.
 * Every string constant is produced at class initialization by the two private XOR helpers at the
 * end.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExactNameFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSetMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSignature;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class defines the bci rules for the classes that need to be instrumented.
 */
public class HttpRequestInterceptorSetup {
    /**
     * Index 0 is appended to the failure message in start, index 1 is the property-key prefix
     * tested in loadConfiguration, and the other entries feed the rule signatures below.
     */
    private static final String[] strings = {
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
    };

    private static final Logger logger = Logger.getLogger(xorCharsToString(stringToXorChars("")));
    /**
     * Each signature is built from two strings and a parameter list; this one and the third take
     * no parameters, while the second and fourth take one parameter typed by strings[7].
     */
    private static final MethodSignature primaryRule = MethodSpecConverter.toMethodSpec(new NamedStrings(strings[3], strings[9], new String[]{}));
    private static final MethodSignature secondaryRule = MethodSpecConverter.toMethodSpec(new NamedStrings(strings[4], strings[7], new String[]{strings[7]}));

    private static final MethodSignature tertiaryRule = MethodSpecConverter.toMethodSpec(new NamedStrings(strings[2], strings[5], new String[]{}));
    private static final MethodSignature quaternaryRule = MethodSpecConverter.toMethodSpec(new NamedStrings(strings[6], strings[8], new String[]{strings[7]}));

    /**
     * Built-in exact names for ExactNameFilter; configured names are added to these, never
     * substituted for them.
     */
    private static final String[] defaultNames = new String[]{
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
    };

    /**
     * This still refers to the shared default array until loadConfiguration finds a matching key,
     * so the static array itself is never modified.
     */
    private String[] names = defaultNames;

    /**
     * The four signatures, in the order handed to MethodSetMatcher.
     */
    private static final MethodSignature[] rules = {
            primaryRule,
            secondaryRule,
            tertiaryRule,
            quaternaryRule,
    };

    private static final MatchAllPolicy ruleFactory = new MatchAllPolicy();

    /**
     * Assigned only in start; it is null before start runs, so registerInterceptor depends on
     * start having created it.
     */
    private InterceptorManager monitor;

    /**
     * Collects extra names from configuration properties whose keys start with the prefix in
     * strings[1], and merges them with the defaults.
     */
    public void loadConfiguration(final ConfigData config, final IConfigManager cfgModel) {
        int flowFlag = HttpRequestInfo2.flowCounter;

        // A null property map leaves names unchanged; keys and values are cast to String, so
        // non-String entries throw ClassCastException.
        Map cfg = config.getProperties();
        if (cfg != null) {
            Set set = null;
            for (Object key1 : cfg.entrySet()) {
                Map.Entry entry = (Map.Entry) key1;
                final String key = (String) entry.getKey();
                final String value = (String) entry.getValue();
                if (key.startsWith(strings[1])) {
                    // The set is seeded with the defaults only when the first matching key
                    // appears, so an empty or unrelated configuration never allocates it.
                    if (set == null) {
                        set = new HashSet();
                        for (String value1 : defaultNames) {
                            set.add(value1);
                            if (flowFlag != 0) {
                                break;
                            }
                        }
                    }
                    // A value that is already present, such as a repeated name or one of the
                    // defaults, collapses into a single entry.
                    set.add(value);
                }
                if (flowFlag != 0) {
                    break;
                }
            }
            // A null set means no key matched and the defaults stay in effect; otherwise names is
            // replaced by the set's contents, whose order HashSet does not preserve.
            if (set != null) {
                this.names = ((String[]) set.toArray(new String[set.size()]));
            }
        }
    }

    public void start(final BciEngine bciEngine) {
        // Each call to start replaces the manager, tying it to the engine passed in.
        this.monitor = new InterceptorManager(logger, bciEngine);
        RequestInterceptor rli = new RequestInterceptor();
        // The interceptor instance is bound before the transaction opens, so it is already
        // registered when the binding that names its class is published.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(rli);
        try {
            this.monitor.begin();
            try {
                registerInterceptor();
            } finally {
                // Commit runs in finally, so the transaction begun above is closed even if
                // publishing the rule throws.
                this.monitor.commit();
            }
        } catch (ReportingException re) {
            // Failures from begin, publishing or commit are logged and reported under this class's
            // simple name followed by strings[0], and start then returns normally.
            re.logAndReport(logger, this.getClass().getSimpleName() + strings[0]);
        }
    }

    private void registerInterceptor() {
        // Combines exact class-name filtering on names, a match-all second filter, the shared
        // policy and the four method signatures into one rule that is bound to RequestInterceptor.
        MethodSetMatcher matcher = new MethodSetMatcher(rules);
        RuleMatcher ruleMatcher = new RuleMatcher(new ExactNameFilter(names), new MatchAllFilter2(), ruleFactory, matcher);
        InterceptorBinding2 binding = new InterceptorBinding2(ruleMatcher, RequestInterceptor.class);
        this.monitor.publishRule(binding);
    }

    /**
     * Only a one-character input is changed here, by XOR with 0x6c; longer inputs are returned
     * unchanged, and an empty string gives an empty array.
     */
    private static char[] stringToXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 0x6c);
        }
        return array;
    }

    /**
     * XORs each character in place with a mask chosen by its index modulo 5; for example, index 7
     * gives 7 % 5 = 2, so the mask is 102.
     */
    private static String xorCharsToString(char[] array) {
        int mask;
        for (int i = 0; i < array.length; ++i) {
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 108;
                    break;
            }
            array[i] = (char)(array[i] ^ mask);
        }
        // Interning returns the canonical pooled instance, so equal results share one String
        // object.
        return new String(array).intern();
    }
}
