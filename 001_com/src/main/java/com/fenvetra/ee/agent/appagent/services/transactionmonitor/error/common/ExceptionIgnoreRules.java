/*
 * Decides whether an exception should be ignored, either by its exact class name or by its class
 * plus a required sequence of cause class names. configure copies, sorts and prunes the rule
 * strings through PrefixPruner, then splits each into tokens. Single-token rules go into
 * ignoredClassNames; longer ones become cause chains keyed by their first token. shouldIgnore
 * checks the name set first and the chains second. causeChains is replaced on every configure
 * call, while ignoredClassNames only grows, so names from earlier calls stay ignored.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExceptionIgnoreRules {
    private static Logger log;
    /**
     * Class names compared with TypeNames.getName of the thrown exception's class. Names are only
     * ever added, never removed.
     */
    private Set<String> ignoredClassNames;
    /**
     * Maps an outer exception class name to its cause chains. Each chain lists the expected cause
     * class names from the direct cause outward.
     */
    private Map<String, String[][]> causeChains;
    private static final String[] messages;

    public ExceptionIgnoreRules() {
        ignoredClassNames = new HashSet<String>();
        causeChains = new HashMap<String, String[][]>();
    }

    /**
     * Checks the exact name first, then, only for an exception that has a cause, each chain
     * registered for its class. A chain matches when cause one equals chain[0], cause two equals
     * chain[1], and so on to the end of the chain; causes deeper than the chain are not looked at.
     * Example: with chains [[B, C]] for A, an A caused by B caused by C returns true, while an A
     * caused by B caused by D stops at index 1 and returns false. A null exception throws
     * NullPointerException at getClass.
     */
    public boolean shouldIgnore(final Throwable exception) {
        final int n0 = ExitInterceptor.interceptorName;
        final String type = TypeNames.getName(exception.getClass());
        if (this.ignoredClassNames.contains(type)) {
            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                ExceptionIgnoreRules.log.trace(type + ExceptionIgnoreRules.messages[11]);
            }
            return true;
        }
        if (exception.getCause() != null && this.causeChains.containsKey(type)) {
            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[9] + type);
            }
            for (final String[] causeNameChain : this.causeChains.get(type)) {
                Throwable cause = exception.getCause();
                for (int i = 0; i < causeNameChain.length; ++i) {
                    if (cause == null && n0 == 0) {
                        break;
                    }
                    final String causeClass = TypeNames.getName(cause.getClass());
                    if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                        ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[10] + causeClass);
                    }
                    if (causeClass.equals(causeNameChain[i])) {
                        if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                            ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[8] + causeNameChain[i]);
                        }
                        if (i == causeNameChain.length - 1) {
                            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                                ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[7]);
                            }
                            return true;
                        }
                        // When the causes run out before the chain does, this chain fails and the
                        // next chain is tried.
                        if ((cause = cause.getCause()) == null && n0 == 0) {
                            break;
                        }
                    }
                    else {
                        if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                            ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[6] + causeNameChain[i]);
                        }
                        // A mismatch abandons only this chain; other chains for the same class
                        // still get their turn.
                        break;
                    }
                }
                if (n0 != 0) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Single-token rules become ignored class names. Longer rules become chains whose first token
     * is the outer class and whose remaining tokens, in order, are the expected causes; for
     * example, a rule that splits into A, B, C stores [B, C] under A. Several rules for the same
     * outer class collect in one list, in sorted-name order.
     */
    public void configure(final String[] suppressionRules) {
        final int n0 = ExitInterceptor.interceptorName;
        final Map<String, List<String[]>> ruleSet = new HashMap<String, List<String[]>>();
        final List<String> sortedNames = this.sortedNames(suppressionRules);
        for (final String name : sortedNames) {
            if (name.contains("")) {
                if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                    ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[1] + name + "");
                }
                final String[] tokens = this.splitTokens(name);
                final String type = tokens[0];
                if (tokens.length == 1) {
                    this.ignoredClassNames.add(type);
                    if (n0 == 0) {
                        continue;
                    }
                }
                List<String[]> rules = ruleSet.get(type);
                if (rules == null) {
                    rules = new ArrayList<String[]>(2);
                    ruleSet.put(type, rules);
                }
                // Copies tokens 1 to n-1, so the outer class name is not part of the stored chain.
                final String[] savedTokens = new String[tokens.length - 1];
                for (int j = 1; j < tokens.length; ++j) {
                    savedTokens[j - 1] = tokens[j];
                    if (n0 != 0) {
                        break;
                    }
                }
                rules.add(savedTokens);
                if (n0 == 0) {
                    continue;
                }
            }
            this.ignoredClassNames.add(name);
            if (n0 != 0) {
                break;
            }
        }
        if (ExceptionIgnoreRules.log.isDebugEnabled()) {
            ExceptionIgnoreRules.log.debug(ExceptionIgnoreRules.messages[0]);
        }
        this.logRules(ruleSet);
        // Each list becomes an array, and causeChains is assigned once, after the whole map is
        // built.
        final Map<String, String[][]> updatedRules = new HashMap<String, String[][]>();
        for (final String key : ruleSet.keySet()) {
            final String[][] chainList = CollectionUtils2.toTypedArray(ruleSet.get(key), new String[0][0]);
            updatedRules.put(key, chainList);
            if (n0 != 0) {
                break;
            }
        }
        this.causeChains = updatedRules;
    }

    /**
     * Trims each split piece and drops pieces that trim to empty. Padding around separators
     * therefore adds no blank tokens, and the result may be shorter than the split.
     */
    private String[] splitTokens(final String rule) {
        final int n0 = ExitInterceptor.interceptorName;
        final String[] split = StringUtil.split(rule, "");
        final List<String> tokens = new ArrayList<String>(split.length);
        for (final String s : split) {
            final String trimmedToken = s.trim();
            if (!trimmedToken.equals("")) {
                tokens.add(trimmedToken);
            }
            if (n0 != 0) {
                break;
            }
        }
        return CollectionUtils2.toTypedArray(tokens, new String[tokens.size()]);
    }

    /**
     * Builds one debug message per outer class, with each chain as its own entry. The loops run
     * only when debug logging is on, so no strings are built otherwise.
     */
    private void logRules(final Map<String, List<String[]>> ruleSet) {
        final int n0 = ExitInterceptor.interceptorName;
        if (!ExceptionIgnoreRules.log.isDebugEnabled()) {
            return;
        }
        for (final String className : ruleSet.keySet()) {
            final StringBuilder message = new StringBuilder(className);
            message.append("\n");
            for (final String[] causeChain : ruleSet.get(className)) {
                message.append(ExceptionIgnoreRules.messages[5]);
                for (final String cause : causeChain) {
                    message.append(cause).append(ExceptionIgnoreRules.messages[4]);
                    if (n0 != 0) {
                        break;
                    }
                }
                if (n0 != 0) {
                    break;
                }
            }
            ExceptionIgnoreRules.log.debug(message.toString());
            if (n0 != 0) {
                break;
            }
        }
    }

    /**
     * Works on a copy, leaving the caller's array unchanged, sorts it, then lets PrefixPruner drop
     * names covered by an earlier kept name. The trace loops only print the list before and after
     * pruning. A null array throws NullPointerException at the first loop.
     */
    private List<String> sortedNames(final String[] ignoreNames) {
        final int n0 = ExitInterceptor.interceptorName;
        for (final String name : ignoreNames) {
            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                ExceptionIgnoreRules.log.trace(name);
            }
            if (n0 != 0) {
                break;
            }
        }
        final ArrayList<String> sortedNames = new ArrayList<String>(ignoreNames.length);
        for (final String s : ignoreNames) {
            sortedNames.add(s);
            if (n0 != 0) {
                break;
            }
        }
        CollectionUtils2.sort(sortedNames);
        if (ExceptionIgnoreRules.log.isTraceEnabled()) {
            ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[3]);
        }
        for (final String sortedName : sortedNames) {
            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                ExceptionIgnoreRules.log.trace(sortedName);
            }
            if (n0 != 0) {
                break;
            }
        }
        // PrefixPruner compares each name only with the last name it kept, so it depends on the
        // sorted order set just above.
        PrefixPruner.dropPrefixedNames(sortedNames);
        if (ExceptionIgnoreRules.log.isTraceEnabled()) {
            ExceptionIgnoreRules.log.trace(ExceptionIgnoreRules.messages[2]);
        }
        for (final String sortedName2 : sortedNames) {
            if (ExceptionIgnoreRules.log.isTraceEnabled()) {
                ExceptionIgnoreRules.log.trace(sortedName2);
            }
            if (n0 != 0) {
                break;
            }
        }
        if (ExceptionIgnoreRules.log.isTraceEnabled()) {
            ExceptionIgnoreRules.log.trace("");
        }
        return sortedNames;
    }

    // Helpers that decode the XOR-masked string constants.
    private static char[] toMaskedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5, then interns the
     * result.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The twelve message strings are built before log, so log is still null while they decode.
        messages = new String[] { xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")), xorDecode(toMaskedChars("")) };
        ExceptionIgnoreRules.log = Logger.getLogger(xorDecode(toMaskedChars("")));
    }
}
