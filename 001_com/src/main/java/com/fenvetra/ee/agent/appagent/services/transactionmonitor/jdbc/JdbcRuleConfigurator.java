/*
 * Builds the bindings that attach JDBC interceptor classes to target classes and method-name
 * patterns, and publishes them in one batch through an InterceptorManager. attach must run before
 * install, because install uses the manager that attach creates. install calls begin, registers
 * rules for the connection class and for each class in four target-name arrays, then calls commit.
 * A ReportingException from any step is logged and reported instead of propagating. Every binding
 * is marked flagged before it is published, and configure leaves the rules as they are.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class JdbcRuleConfigurator implements TransactionListener {
    private static final Logger logger;

    /**
     * targetNames feeds registerStatementRules, queryTargets and executeTargets both feed the
     * query and execute rules, and closeTargets feeds registerResultSetRules. All four arrays are
     * built once in the static block.
     */
    private static final String[] targetNames;
    private static final String connectionClassName;
    private static final String[] queryTargets;
    private static final String[] executeTargets;
    private static final String[] closeTargets;

    /**
     * Null until attach runs. Each attach call replaces it, bound to the given engine.
     */
    private InterceptorManager matcher;
    /**
     * Method-name patterns are looked up by index across the register methods. Index 13 is the
     * message used when install fails.
     */
    private static final String[] strings;

    static {
        // Every string comes from decode applied to the result of toChars. The logger name and the
        // target arrays are built the same way after the indexed strings.
        String[] decoded = new String[14];
        connectionClassName = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        strings = decoded;
        logger = Logger.getLogger(decode(toChars("")));
        targetNames = new String[]{decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};
        queryTargets = new String[]{decode(toChars("")),
                decode(toChars(""))};
        executeTargets = new String[]{decode(toChars("")),
                decode(toChars(""))};
        closeTargets = new String[]{decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};
    }

    /**
     * snapshotService is not used. Only the engine is passed into the new InterceptorManager.
     */
    public void attach(BciEngine bciEngine, SnapshotService snapshotService) {
        matcher = new InterceptorManager(logger, bciEngine);
    }

    public void install() {
		// With traceFlag 0, each loop covers every class name in its array. With a nonzero
		// traceFlag, each loop handles only its first name and breaks. For example, a two-entry
		// queryTargets gets rules for both entries only when traceFlag is 0.
		int count = JdbcExitPointInterceptor.traceFlag;
        try {
            // begin opens the batch that publishRule adds to, and commit closes it. If a
            // ReportingException is thrown partway, commit is skipped.
            matcher.begin();

            registerConnectionRules();

            // Each query target also gets the execute rules, and the execute targets below get the
            // same two calls.
            for (String className : queryTargets) {
                registerQueryRules(className);
                registerExecuteRules(className);
				if(count != 0) break;
            }

            for (String className : executeTargets) {
                registerQueryRules(className);
                registerExecuteRules(className);
				if(count != 0) break;
            }

            for (String className : targetNames) {
                registerStatementRules(className);
				if(count != 0) break;
            }

            for (String className : closeTargets) {
                registerResultSetRules(className);
				if(count != 0) break;
            }

            matcher.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, strings[13]);
        }
    }

    /**
     * Publishes three JdbcConnectionInterceptor bindings on the connection class, using the same
     * index pairs that registerQueryRules uses: (3,5) and (2,6) go through
     * JdbcInstrumentationRules.buildRules, and (7,4) is extended with index 12. The connection
     * class then also gets the metadata rules.
     */
    private void registerConnectionRules() {
        ClassNameMatcher2 classTarget = new ClassNameMatcher2(connectionClassName, JdbcInstrumentationRules.buildRules(strings[3], strings[5]));
        NamedStrings resultSetNames = new NamedStrings(strings[7], strings[4]);
        resultSetNames.add(strings[12]);
        ClassNameMatcher2 resultSetClassTarget = new ClassNameMatcher2(connectionClassName, resultSetNames);
        ClassNameMatcher2 metadataClassTarget = new ClassNameMatcher2(connectionClassName, JdbcInstrumentationRules.buildRules(strings[2], strings[6]));

        InterceptorBinding2 interceptorBinding = new InterceptorBinding2(classTarget, JdbcConnectionInterceptor.class);
        InterceptorBinding2 resultSetBinding = new InterceptorBinding2(resultSetClassTarget, JdbcConnectionInterceptor.class);
        InterceptorBinding2 metadataBinding = new InterceptorBinding2(metadataClassTarget, JdbcConnectionInterceptor.class);


        interceptorBinding.markFlagged();
        resultSetBinding.markFlagged();
        metadataBinding.markFlagged();

        matcher.publishRule(interceptorBinding);
        matcher.publishRule(resultSetBinding);
        matcher.publishRule(metadataBinding);

        registerMetadataRules(connectionClassName);
    }

    /**
     * Adds two exact-match bindings on one class: the method named by index 0 goes to
     * JdbcResultSetInterceptor, and the one named by index 1 goes to
     * JdbcResultSetCloseInterceptor.
     */
    private void registerResultSetRules(String className) {
        ClassNameMatcher2 classTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[0]));
        ClassNameMatcher2 closeClassTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[1]));
        InterceptorBinding2 interceptorBinding = new InterceptorBinding2(classTarget, JdbcResultSetInterceptor.class);
        interceptorBinding.markFlagged();
        InterceptorBinding2 closeBinding = new InterceptorBinding2(closeClassTarget, JdbcResultSetCloseInterceptor.class);
        closeBinding.markFlagged();
        matcher.publishRule(interceptorBinding);
        matcher.publishRule(closeBinding);
    }

    /**
     * Binds ExecuteInterceptor to whatever method patterns JdbcInstrumentationRules.getStrings
     * supplies for this class.
     */
    private void registerExecuteRules(String className) {
        ClassNameMatcher2 classTarget;
        InterceptorBinding2 interceptorBinding;

        classTarget = new ClassNameMatcher2(className, JdbcInstrumentationRules.getStrings());
        interceptorBinding = new InterceptorBinding2(classTarget, ExecuteInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);
    }

    /**
     * Three StatementInterceptor bindings use NamedStrings pairs (3,5), (7,4) and (2,6). The class
     * then gets the metadata rules, so every query and execute target also carries the
     * AddBatchInterceptor and StatementExecuteInterceptor bindings.
     */
    private void registerQueryRules(String className) {
        ClassNameMatcher2 firstClassTarget = new ClassNameMatcher2(className, new NamedStrings(strings[3], strings[5]));
        ClassNameMatcher2 secondClassTarget = new ClassNameMatcher2(className, new NamedStrings(strings[7], strings[4]));
        ClassNameMatcher2 thirdClassTarget = new ClassNameMatcher2(className, new NamedStrings(strings[2], strings[6]));
        InterceptorBinding2 firstBinding = new InterceptorBinding2(firstClassTarget, StatementInterceptor.class);
        InterceptorBinding2 secondBinding = new InterceptorBinding2(secondClassTarget, StatementInterceptor.class);
        InterceptorBinding2 thirdBinding = new InterceptorBinding2(thirdClassTarget, StatementInterceptor.class);
        firstBinding.markFlagged();
        secondBinding.markFlagged();
        thirdBinding.markFlagged();
        matcher.publishRule(firstBinding);
        matcher.publishRule(secondBinding);
        matcher.publishRule(thirdBinding);

        registerMetadataRules(className);
    }

    /**
     * Publishes two bindings per class: buildStatementRules patterns go to AddBatchInterceptor,
     * and buildPrepareRule patterns go to StatementExecuteInterceptor.
     */
    private void registerMetadataRules(String className) {
        ClassNameMatcher2 classTarget;
        InterceptorBinding2 interceptorBinding;

        classTarget = new ClassNameMatcher2(className, JdbcInstrumentationRules.buildStatementRules());
        interceptorBinding = new InterceptorBinding2(classTarget, AddBatchInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);

        classTarget = new ClassNameMatcher2(className, JdbcInstrumentationRules.buildPrepareRule());
        interceptorBinding = new InterceptorBinding2(classTarget, StatementExecuteInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);
    }

    /**
     * Four exact method-name matches: indexes 9 and 11 go to QueryInterceptor, index 8 to
     * UpdateInterceptor, and index 10 to ResultInterceptor.
     */
    private void registerStatementRules(String className) {
        ClassNameMatcher2 classTarget;
        InterceptorBinding2 interceptorBinding;

        classTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[9]));
        interceptorBinding = new InterceptorBinding2(classTarget, QueryInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);

        classTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[11]));
        interceptorBinding = new InterceptorBinding2(classTarget, QueryInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);

        classTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[8]));
        interceptorBinding = new InterceptorBinding2(classTarget, UpdateInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);

        classTarget = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, strings[10]));
        interceptorBinding = new InterceptorBinding2(classTarget, ResultInterceptor.class);
        interceptorBinding.markFlagged();
        matcher.publishRule(interceptorBinding);
    }

    /**
     * Config changes are ignored, so the published rules stay as install left them.
     */
    public void configure(ConfigData configData, IConfigManager configManager) {}

    /**
     * Only a value of exactly one char gets an extra XOR with 0x4c. Longer values are passed
     * unchanged to decode.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its position mod 5 (keys 72, 29, 114, 112, 76). For
     * example, position 4 gives key 76. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
