/*
 * Registers two interceptor bindings with a BciEngine's registry. The constructor binds
 * DocumentParseInterceptor and DOM4JXPathInterceptor by class name in InterceptorClassRegistry and
 * keeps the engine. install then adds an entry binding and an exit binding, in that order. The
 * entry side adds exact-name match rules for ENTRY_CLASS_NAME and ADDITIONAL_CLASS_NAME, and binds
 * DocumentParseInterceptor to a class rule on ENTRY_CLASS_NAME that carries a named string set
 * built from the three ENTRY_CONFIG constants. The exit side binds DOM4JXPathInterceptor to a
 * pattern rule on EXIT_TARGET that matches EXIT_PATTERN exactly.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

public class ThriftInterceptorBindings {

    /**
     * Public and interned, so other code can refer to the same names; all seven constants are
     * decoded once, when the class loads.
     */
    public static final String ENTRY_CLASS_NAME;
    public static final String ADDITIONAL_CLASS_NAME;
    public static final String ENTRY_CONFIG_NAME;
    public static final String ENTRY_CONFIG_VALUE;
    public static final String ENTRY_CONFIG_ENTRY;
    public static final String EXIT_TARGET;
    public static final String EXIT_PATTERN;
    /**
     * Set in the constructor and used by every registry call that install makes.
     */
    private BciEngine agentContext;

    // Every constant is stored XOR-encoded with the repeating key 58, 92, 121, 1, 56.
    static {
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    // The key is chosen by index modulo 5; for example, index 6 gives 6 % 5 = 1,
                    // so key 92, and index 4 falls to the default, 56.
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            // The constants are decoded in a different order from their declarations; since no
            // block reads another constant, the order has no effect.
            EXIT_PATTERN = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            ENTRY_CONFIG_ENTRY = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            ENTRY_CONFIG_VALUE = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            ADDITIONAL_CLASS_NAME = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            ENTRY_CONFIG_NAME = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            // Every block repeats the same key sequence, so changing the key means changing it in
            // all seven blocks.
            ENTRY_CLASS_NAME = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            while (length > i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i += 1;
            }
            EXIT_TARGET = new String(chars).intern();
        }
    }

    public ThriftInterceptorBindings(BciEngine ctx) {
        // The starter's enabled flag is read before any class is bound.
        boolean flag = TransactionMonitorStarter.enabled;
        this.agentContext = ctx;
        // Each class is bound under its own getName(), so renaming or moving a class changes its
        // key.
        InterceptorClassRegistry.bindClass(DocumentParseInterceptor.class.getName(), DocumentParseInterceptor.class);
        InterceptorClassRegistry.bindClass(DOM4JXPathInterceptor.class.getName(), DOM4JXPathInterceptor.class);
        // When the starter flag is set, the shared static BciEngineState.enabled is inverted
        // rather than set; for example, two constructions with the flag set leave it at its
        // earlier value.
        if (flag) {
            BciEngineState.enabled = !BciEngineState.enabled;
        }
    }

    /**
     * Entry bindings are added before exit bindings; nothing here guards against a second call,
     * which would call addRule and addInterceptor again.
     */
    public void install() {
        bindEntryPoint();
        bindExitPoint();
    }

    private void bindEntryPoint() {
        // The rule pairs ENTRY_CLASS_NAME with the named strings from buildEntryPointConfig.
        ClassMatchRule rule = new ClassMatchRule(ENTRY_CLASS_NAME, buildEntryPointConfig());
        InterceptorBinding2 binding = new InterceptorBinding2(rule, DocumentParseInterceptor.class);

        // Both exact-match rules go to the registry separately from the binding; only
        // ENTRY_CLASS_NAME is also tied to the interceptor below.
        agentContext.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, ENTRY_CLASS_NAME)));
        agentContext.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, ADDITIONAL_CLASS_NAME)));
        // The binding is added after its two match rules.
        agentContext.getRegistry().addInterceptor(binding);
    }

    private NamedStrings buildEntryPointConfig() {
        // ENTRY_CONFIG_NAME and ENTRY_CONFIG_VALUE go to the constructor, then ENTRY_CONFIG_ENTRY
        // is added to the same block.
        NamedStrings block = new NamedStrings(ENTRY_CONFIG_NAME, ENTRY_CONFIG_VALUE);
        block.add(ENTRY_CONFIG_ENTRY);
        return block;
    }

    private void bindExitPoint() {
        // EXIT_PATTERN is compared with EQUALS, so only that exact string matches under the
        // EXIT_TARGET rule.
        ClassPatternMatcher rule = new ClassPatternMatcher(EXIT_TARGET, new StringMatch(StringMatchType.EQUALS, EXIT_PATTERN));
        InterceptorBinding2 binding = new InterceptorBinding2(rule, DOM4JXPathInterceptor.class);
        // Unlike the entry side, no separate match-pattern rule is added for the exit target.
        agentContext.getRegistry().addInterceptor(binding);

    }
}
