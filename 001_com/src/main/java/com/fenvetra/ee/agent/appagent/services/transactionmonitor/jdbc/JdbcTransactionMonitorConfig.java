/*
 * Registers the JDBC interceptor instances and builds the bindings that tell the instrumentation
 * engine which classes and methods each interceptor applies to. bindInterceptors puts twelve
 * interceptor instances into FastInterceptorClassRegistry. Then, between begin and commit, it adds
 * six flagged JdbcIdentificationInterceptor bindings: three with ClassNameMatcher2 and three with
 * HierarchyMatcher on a CONTAINS match. The add methods later swap a given binding for
 * class-specific ones: each first removes the old binding in its own commit, then saves a
 * snapshot, adds the new bindings and commits again. A ReportingException from any of these steps
 * is logged and reported, not thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ChangeSetTracker;
import com.fenvetra.ee.agent.appagent.services.bciengine.Flags;
import com.fenvetra.ee.agent.appagent.services.bciengine.HierarchyMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class JdbcTransactionMonitorConfig extends ChangeSetTracker {
    private static final Logger logger;
    /**
     * These twenty-six texts are built once at class load and read below by fixed index.
     * Reordering the array changes which text each matcher, method pair, label and error message
     * receives.
     */
    private static final String[] strings = new String[] {
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars(""))
    };

    public JdbcTransactionMonitorConfig() {
        super(logger, AgentRuntime.getInstance().getBciEngine(), true);
    }

    public void bindInterceptors() {
        // The instances are registered before any binding is committed. Every interceptor class
        // that a binding in this file names is among the ones registered here.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcIdentificationInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new AddBatchInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementExecuteInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcPreparedStatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ExecuteInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new PreparedStatementCloseInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new QueryInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new UpdateInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ResultInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcConnectionInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new GetConnectionInterceptor());

        try {
            // begin opens the change set that commit applies. If any addPending in between throws,
            // commit is skipped and the failure is only logged.
            super.begin();
            // The bindings come in pairs, one by class name and one by hierarchy, and each pair
            // shares one label. The first pair selects methods from createDefaultPairs, the second
            // from createExitCallPairs and the third from createInListRule.
            InterceptorBinding2 binding = new InterceptorBinding2(new ClassNameMatcher2(strings[19], MethodSpecConverter.toSpecSet(this.createDefaultPairs())), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[24]);
            // Only the bindings made in bindInterceptors are marked flagged; the ones added by the
            // add methods are not.
            binding.markFlagged();
            super.addPending(binding);
            binding = new InterceptorBinding2(new HierarchyMatcher(new StringMatch(StringMatchType.CONTAINS, strings[15]), MethodSpecConverter.toSpecSet(this.createDefaultPairs())), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[24]);
            binding.markFlagged();
            super.addPending(binding);
            binding = new InterceptorBinding2(new ClassNameMatcher2(strings[16], MethodSpecConverter.toSpecSet(this.createExitCallPairs())), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[20]);
            binding.markFlagged();
            super.addPending(binding);
            binding = new InterceptorBinding2(new HierarchyMatcher(new StringMatch(StringMatchType.CONTAINS, strings[22]), MethodSpecConverter.toSpecSet(this.createExitCallPairs())), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[20]);
            binding.markFlagged();
            super.addPending(binding);
            binding = new InterceptorBinding2(new ClassNameMatcher2(strings[18], this.createInListRule()), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[21]);
            binding.markFlagged();
            super.addPending(binding);
            binding = new InterceptorBinding2(new HierarchyMatcher(new StringMatch(StringMatchType.CONTAINS, strings[17]), this.createInListRule()), JdbcIdentificationInterceptor.class);
            binding.setLabel(strings[21]);
            binding.markFlagged();
            super.addPending(binding);
            super.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[23]);
        }
    }

    /**
     * Builds a Flags selector from a single INLIST string match rather than from a list of method
     * specs.
     */
    private Flags createInListRule() {
        return new Flags(new StringMatch(StringMatchType.INLIST, strings[9]));
    }

    /**
     * Each call returns a new list of three NamedStrings pairs, which is then converted by
     * MethodSpecConverter.toSpecSet.
     */
    private List<NamedStrings> createExitCallPairs() {
        List pairs = new ArrayList();
        pairs.add(new NamedStrings(strings[1], strings[4]));
        pairs.add(new NamedStrings(strings[5], strings[0]));
        pairs.add(new NamedStrings(strings[3], strings[2]));
        return pairs;
    }

    /**
     * Replaces previousBinding with one JdbcPreparedStatementInterceptor binding on the class
     * pattern, using the exit-call method pairs. The removal has already committed on its own, so
     * if adding fails, the old binding stays removed and nothing takes its place.
     */
    public void addPreparedStatementBinding(String className, InterceptorBinding2 previousBinding) {
        this.removePending(previousBinding);

        try {
            super.saveSnapshot();
            InterceptorBinding2 binding = new InterceptorBinding2(new ClassPatternMatcher(className, MethodSpecConverter.toSpecSet(this.createExitCallPairs())), JdbcPreparedStatementInterceptor.class);
            super.addPending(binding);
            super.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[25]);
        }

    }

    /**
     * Adds four single-method EQUALS bindings for the class and commits them together: two for
     * QueryInterceptor, one for UpdateInterceptor and one for ResultInterceptor. As in the other
     * add methods, the removal of previousBinding is committed separately before these.
     */
    public void addStatementBindings(String className, InterceptorBinding2 previousBinding) {
        this.removePending(previousBinding);

        try {
            super.saveSnapshot();
            ClassPatternMatcher matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, strings[14]));
            InterceptorBinding2 binding = new InterceptorBinding2(matcher, QueryInterceptor.class);
            super.addPending(binding);
            matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, strings[13]));
            binding = new InterceptorBinding2(matcher, QueryInterceptor.class);
            super.addPending(binding);
            matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, strings[11]));
            binding = new InterceptorBinding2(matcher, UpdateInterceptor.class);
            super.addPending(binding);
            matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, strings[12]));
            binding = new InterceptorBinding2(matcher, ResultInterceptor.class);
            super.addPending(binding);
            super.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[10]);
        }

    }

    @Override
    public void removePending(InterceptorBinding2 binding) {
        try {
            super.saveSnapshot();
            super.removePending(binding);
            super.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[8]);
        }

    }

    /**
     * Uses the same replace pattern as addPreparedStatementBinding, but binds StatementInterceptor
     * with the default method pairs.
     */
    public void addStatementInterceptor(String className, InterceptorBinding2 previousBinding) {
        this.removePending(previousBinding);

        try {
            super.saveSnapshot();
            InterceptorBinding2 binding = new InterceptorBinding2(new ClassPatternMatcher(className, MethodSpecConverter.toSpecSet(this.createDefaultPairs())), StatementInterceptor.class);
            super.addPending(binding);
            super.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[7]);
        }

    }

    private List<NamedStrings> createDefaultPairs() {
        // The list starts with the pair of strings 3 and 2, extended with strings[6]. It then
        // appends JdbcInstrumentationRules.buildRules output for the other two pairs that
        // createExitCallPairs uses directly.
        List pairs = new ArrayList();
        NamedStrings first = new NamedStrings(strings[3], strings[2]);
        first.add(strings[6]);
        pairs.add(first);
        pairs.addAll(JdbcInstrumentationRules.buildRules(strings[1], strings[4]));
        pairs.addAll(JdbcInstrumentationRules.buildRules(strings[5], strings[0]));
        return pairs;
    }

    private List<NamedStrings> emptyPairs() {
        return null;
    }

    static {
        // Static initialisers run in source order, so this block runs after the strings array
        // above is filled. The constructor then passes the logger on to ChangeSetTracker.
        logger = Logger.getLogger(xorDecode(xorSeedChars("")));
    }

    private static char[] xorSeedChars(String value) {
        // Only a one-character input is altered, by XOR with 8. Input of any other length passes
        // through unchanged.
        char[] chars = value.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 8;
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars)
    {
        int i = chars.length;
        for (int j = 0; j < i; j++)
        {
            char c = chars[j];
            // The XOR key cycles with the index modulo 5. Indexes 0 and 1 use the same key here,
            // and index 4 falls to the default branch.
            switch (j % 5)
            {
            default:
                c = (char)(c ^ '\b');
                break;
            case 0:
                c = (char)(c ^ '&');
                break;
            case 1:
                c = (char)(c ^ '&');
                break;
            case 2:
                c = (char)(c ^ '\033');
                break;
            case 3:
                c = (char)(c ^ 0x7F);
                break;


            }
            chars[j] = c;
        }
        return new String(chars).intern();
    }
}
