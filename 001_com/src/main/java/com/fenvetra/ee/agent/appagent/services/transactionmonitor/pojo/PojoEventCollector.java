/*
 * Keeps the agent's transaction match-point configuration and turns each enabled POJO match rule
 * into published interceptor bindings. init must run first because it creates the
 * InterceptorManager and stores the config and endpoint definitions. start then saves a manager
 * snapshot, applies the rules and commits, and after that registers the entry-point and
 * interceptor classes. applyRules picks which definitions apply. applyDefinition builds one class
 * matcher per method match. createBinding wraps the matcher with a PojoRuleHolder scope and
 * publishes it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchUtils;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

public class PojoEventCollector {

    private static final Logger LOG = Logger.getLogger(decode(toChars("")));

    /**
     * Created in init from the engine; start calls it for snapshot, publish and commit, so calling
     * start before init fails on a null manager.
     */
    private InterceptorManager manager;
    /**
     * Volatile so a value set from another thread is visible, but it is only read inside
     * applyRules, so a new config takes effect only on a later start.
     */
    private volatile TransactionMatchPointConfig config;
    private volatile MatchPointDefinitionList definitions;
    BciEngine engine;

    /**
     * Initializes the POJO event collector
     */
    public void init(BciEngine engine, SnapshotService snapshotService, TransactionMatchPointConfig config, MatchPointDefinitionList definitions) {
        this.manager = new InterceptorManager(LOG, engine);
        this.config = config;
        this.definitions = definitions;
        this.engine = engine;
    }

    public void setConfig(TransactionMatchPointConfig newConfig) {
        this.config = newConfig;
    }

    public void setDefinitions(MatchPointDefinitionList definitions) {
        this.definitions = definitions;
    }

    /**
     * Actually start the interceptor
     */
    public void start() {
        // Rules are published between saveSnapshot and commit; if applyRules throws a
        // ReportingException, commit is never reached and the failure is logged and reported
        // instead.
        try {
            this.manager.saveSnapshot();
            applyRules();
            this.manager.commit();
        } catch (ReportingException e) {
            e.logAndReport(LOG, getClass().getSimpleName() + strings[6]);
        }

        // Runs whether or not publishing the rules succeeded.
        InterceptorClassRegistry.bindClass(StandardPojoEntryPoint.class.getName(), StandardPojoEntryPoint.class);
        InterceptorClassRegistry.bindClass(PojoInterceptor.class.getName(), PojoInterceptor.class);
    }

    /**
     * Apply rules to the interceptor
     */
    private void applyRules() {
        // Each method here copies the static PojoMatchResolver.loopBreakFlag into a local at
        // entry, so a change made during a pass is not seen until the next call.
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;
        applyAll: {
            // When disabled, only the definitions local to the agent are applied
            if (!this.config.isEnabled()) {
                if (LOG.isInfoEnabled()) {
                    LOG.info(strings[1]);
                }
                int counter = 0;
                boolean fromEndpoints = false;
                // With the config disabled, definitions not local to the agent are skipped;
                // counter counts only the applied ones, for the summary log line.
                for (CustomMatchPointDefinition def : this.config.getCustomDefinitions()) {
                    if (def.isLocalToAgent()) {
                        applyDefinition(def, fromEndpoints);
                        counter++;
                    }
                    if (loopBreakFlag) {
                        break;
                    }
                }
                if (LOG.isInfoEnabled()) {
                    LOG.info(strings[0] + counter + strings[3]);
                }

                if (!loopBreakFlag) {
                    break applyAll;
                }
            }
            if (LOG.isInfoEnabled()) {
                LOG.info(strings[2] + this.config.getCustomDefinitions().size() + "");
                LOG.info(this.config.getCustomDefinitions());
            }
            // With the config enabled, every custom definition is applied, local or not, with
            // fromEndpoints false.
            boolean fromEndpoints = false;
            for (CustomMatchPointDefinition cd : this.config.getCustomDefinitions()) {
                applyDefinition(cd, fromEndpoints);
                if (loopBreakFlag) {
                    break;
                }
            }
        }

        // Endpoint definitions are applied only when a list was supplied and it reports at least
        // one enabled rule.
        if ((null == this.definitions) || (!this.definitions.hasEnabledRule())) {
            return;
        }
        // These bindings are flagged as coming from endpoints; the flag is stored on each
        // PojoRuleHolder.
        boolean fromEndpoints = true;
        for (CustomMatchPointDefinition def : this.definitions.getMatchPointDefinitions()) {
            applyDefinition(def, fromEndpoints);
            if (loopBreakFlag) {
                return;
            }
        }
    }

    private void applyDefinition(CustomMatchPointDefinition def, boolean fromEndpoints) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;

        // Precondition: every definition passed here carries a POJOMatchRule, otherwise this cast
        // throws ClassCastException.
        POJOMatchRule matchRule = (POJOMatchRule) def.getMatchPointRule();

        // A disabled rule is logged and publishes nothing.
        if (!matchRule.isEnabled()) {
            LOG.info(strings[5] + matchRule);
            return;
        }
        POJOMatchType matchType = matchRule.getMatchClassType();

        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[4] + matchType + "");
        }

        StringMatch[] methodMatchers = matchRule.getMethodMatch();
        // Each method match gets its own fresh class matcher and binding, so a rule with three
        // method patterns publishes three keys; an empty array publishes none.
        for (StringMatch methodMatch : methodMatchers) {
            RuleMatcher classMatcher = null;
            // caseIndex is indexed by the enum's ordinal and yields the case number, so the cases
            // do not depend on the order of the POJOMatchType constants.
            switch (CollectorMatchTypeSwitch.caseIndex[matchType.ordinal()]) {
                case 1:
                    classMatcher = new ClassPatternMatcher(matchRule.getClassMatch());
                    if (!loopBreakFlag) {
                        break;
                    }
                case 2:
                    classMatcher = new ClassNameMatcher2(matchRule.getClassMatch());
                    if (!loopBreakFlag) {
                        break;
                    }
                case 3:
                    classMatcher = new ClassMatchRule(matchRule.getClassMatch());
                    if (!loopBreakFlag) {
                        break;
                    }
                case 4:
                    classMatcher = new ClassNameMatcher(matchRule.getClassMatch());
                    if (!loopBreakFlag) {
                        break;
                    }
                default:
                    classMatcher = null;
            }

            // A match type with no mapped case leaves the matcher null, and that method match is
            // silently skipped.
            if (classMatcher != null) {
                classMatcher.addRule(toMatchCondition(methodMatch));
                createBinding(classMatcher, matchRule.getClassMatch().getMatchPattern(), def, fromEndpoints);
            }
            if (loopBreakFlag) {
                break;
            }
        }
    }

    /**
     * Turns one method StringMatch into a condition. An EQUALS pattern that passes the check is
     * parsed as a method signature and converted through MethodSpecConverter; any other match goes
     * through MatchUtils.toMatcher.
     */
    public static MatchCondition toMatchCondition(StringMatch match) {
        boolean loopBreakFlag = PojoMatchResolver.loopBreakFlag;

        if ((match.getMatchType() == StringMatchType.EQUALS) && (match.getMatchPattern().contains("")) && (match.getMatchPattern().contains(""))) {
            String trimmedSpec = match.getMatchPattern().trim();

            // The first '(' and the last ')' bound the argument list; if either is missing, the
            // substring calls throw StringIndexOutOfBoundsException.
            int parenIndex = trimmedSpec.indexOf('(');
            int endParenIndex = trimmedSpec.lastIndexOf(')');

            // The trimmed text before '(' becomes the method name; argument types are added after
            // it.
            NamedStrings specMatch = new NamedStrings(trimmedSpec.substring(0, parenIndex).trim(), new String[0]);
            String arg = trimmedSpec.substring(parenIndex + 1, endParenIndex);
            for (String argType : arg.split("")) {
                argType = argType.trim();
                // Blank pieces are dropped, so an empty argument list adds no argument types.
                if (!argType.equals("")) {
                    specMatch.add(argType);
                }
                if (loopBreakFlag) {
                    break;
                }
            }
            return MethodSpecConverter.toSpecMatcher(specMatch);
        }
        return MatchUtils.toMatcher(match);
    }

    /**
     * Local-to-agent definitions bind LocalPojoEntryPoint, others StandardPojoEntryPoint. The
     * holder set as the key's scope carries the definition and its fromEndpoints flag.
     */
    private PojoInterceptorKey createBinding(RuleMatcher classMatcher, String matchPattern, CustomMatchPointDefinition pd, boolean fromEndpoints) {
        PojoInterceptorKey key = new PojoInterceptorKey(classMatcher, pd.isLocalToAgent() ? LocalPojoEntryPoint.class : StandardPojoEntryPoint.class);
        PojoRuleHolder holder = new PojoRuleHolder(pd);
        holder.setFromEndpoints(fromEndpoints);
        key.setScope(holder);
        try {
            // Any Throwable from publishing is logged as a warning with the matcher and pattern,
            // and the key is still returned, so one bad rule does not stop the rest of the pass.
            this.manager.publishRule(key);
        } catch (Throwable e) {
            LOG.warn(strings[8] + classMatcher + strings[7] + matchPattern, e);
        }
        return key;
    }

    // Decoding of the stored string constants
    private static final char[] toChars(String s) {
        // Only a one-character input gets an extra XOR with '2' before decode runs.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '2';
        }
        return chars;
    }

    private static final String decode(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by its index mod 5, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\022';
                    break;
                case 1:
                    chars[i] ^= '%';
                    break;
                case 2:
                    chars[i] ^= 'G';
                    break;
                case 3:
                    chars[i] ^= 'F';
                    break;
                default:
                    chars[i] ^= '2';
            }
        }

        return new String(chars).intern();
    }

    /**
     * The log messages are picked from this array by index, so reordering its entries changes the
     * text each log call prints.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };
}
