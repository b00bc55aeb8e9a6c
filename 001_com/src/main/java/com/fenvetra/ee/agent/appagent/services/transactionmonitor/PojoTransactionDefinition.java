package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class PojoTransactionDefinition {

    private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));
    private InterceptorManager firstRegistrar;
    private InterceptorManager secondRegistrar;

    public static final String entryMethodName = decodeString(encodeChars(""));
    public static final String interfaceName = decodeString(encodeChars(""));
    public static final String classMatchName = decodeString(encodeChars(""));

    public static final String methodMatchName = decodeString(encodeChars(""));
    public static final String secondaryName = decodeString(encodeChars(""));
    private static final String[] decodedStrings = new String[11];

    static {
        decodedStrings[0] = decodeString(encodeChars(""));
        decodedStrings[1] = decodeString(encodeChars(""));
        decodedStrings[2] = decodeString(encodeChars(""));
        decodedStrings[3] = decodeString(encodeChars(""));
        decodedStrings[4] = decodeString(encodeChars(""));
        decodedStrings[5] = decodeString(encodeChars(""));
        decodedStrings[6] = decodeString(encodeChars(""));
        decodedStrings[7] = decodeString(encodeChars(""));
        decodedStrings[8] = decodeString(encodeChars(""));
        decodedStrings[9] = decodeString(encodeChars(""));
        decodedStrings[10] = decodeString(encodeChars(""));
    }

    public PojoTransactionDefinition(BciEngine engine) {
        int count = instanceCount;
        firstRegistrar = new InterceptorManager(logger, engine);
        secondRegistrar = new InterceptorManager(logger, engine);
        if (BciEngineFlags.countingEnabled) {
            count++;
            instanceCount = count;
        }
    }

    public void registerRules() {
        try {
            logger.info(decodedStrings[8]);

            firstRegistrar.begin();

            ClassNameMatcher2 matcher1 = new ClassNameMatcher2(classMatchName, new StringMatch(StringMatchType.EQUALS, decodedStrings[5]));
            InterceptorBinding2 entryBinding = new InterceptorBinding2(matcher1, SpringIntegrationEntryInterceptor.class);
            firstRegistrar.publishRule(entryBinding);

            ClassMatchRule classRule1 = new ClassMatchRule(methodMatchName, new StringMatch(StringMatchType.EQUALS, decodedStrings[5]));
            InterceptorBinding2 entryBinding1 = new InterceptorBinding2(classRule1, SpringIntegrationEntryInterceptor.class);
            firstRegistrar.publishRule(entryBinding1);

            registerClassesFromPattern(currentPattern);

            ClassNameMatcher2 interfaceRule = new ClassNameMatcher2(interfaceName, new StringMatch(StringMatchType.EQUALS, decodedStrings[10]));
            InterceptorBinding2 hookBinding = new InterceptorBinding2(interfaceRule, InterfaceEntryHook.class);
            firstRegistrar.publishRule(hookBinding);

            ClassNameMatcher2 loggingRule = new ClassNameMatcher2(entryMethodName, 
            		new ExcludedNameFilter(this), 
            		new StringMatch(StringMatchType.EQUALS, decodedStrings[7]));
            loggingRule.addRule(new NameExclusionFilter2(this, entryMethodName));
            loggingRule.addRule(new ExcludeStringMatchFilter(this, new StringMatch(StringMatchType.EQUALS, entryMethodName)));
            InterceptorBinding2 loggingBinding = new InterceptorBinding2(loggingRule, SpringIntegrationChannelExitInterceptor.class);
            firstRegistrar.publishRule(loggingBinding);

            firstRegistrar.commit();

        } catch (ReportingException e2) {
            e2.logAndReport(logger, getClass().getSimpleName() + decodedStrings[9]);
        }
    }

    private static volatile CustomMatchPointDefinition cachedDefinition = null;
    public static volatile String currentPattern;
	public static int instanceCount;

    public static CustomMatchPointDefinition buildDefinition() {
        if (null == cachedDefinition) {
            POJOMatchRule rule = new POJOMatchRule();
            rule.setEnabled(true);
            rule.setMatchClassType(POJOMatchType.IMPLEMENTS_INTERFACE);
            rule.setDisplayName(decodedStrings[4]);
            rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, classMatchName));
            rule.setMethodMatch(new StringMatch[]{new StringMatch(StringMatchType.EQUALS, decodedStrings[5])});

            CustomMatchPointDefinition def = new CustomMatchPointDefinition();
            def.setEntryPointType(TransactionEntryPointType.POJO);
            def.setAgentType(AgentType.APP_AGENT);
            def.setBusinessTransactionName(decodedStrings[6]);
            def.setMatchPointRule(rule);
            def.setLocalToAgent();
            cachedDefinition = def;
        }
        return cachedDefinition;
    }

    public void registerClassesFromPattern(String pattern) {
        int count = instanceCount;
        try {
            logger.info(decodedStrings[1] + pattern);
            logger.info(decodedStrings[0]);
            secondRegistrar.begin();
            if (StringUtils.isNotEmpty(pattern)) {
                String[] elements = StringUtils.splitToArray(pattern);
                if (null != elements && elements.length > 0) {
                    for (String item : elements) {
                        String[] parts = item.split("");
                        if (null != parts) {
                            ClassPatternMatcher matcher = new ClassPatternMatcher(parts[0], new StringMatch(StringMatchType.EQUALS, parts[1]));
                            InterceptorBinding2 binding = new InterceptorBinding2(matcher, SpringIntegrationReceiveMarkerInterceptor.class);
                            secondRegistrar.publishRule(binding);
                            logger.info(decodedStrings[3] + binding);
                        }
                        // every element is handled, also once the counter is set
                        if (count != 0) {
                            continue;
                        }
                    }
                }
            }
            secondRegistrar.commit();
        } catch (Throwable e3) {
            logger.error(decodedStrings[2], e3);
        }
    }

    private static char[] encodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1) {
            b[0] = (char) (b[0] ^ 'G');
        }
        return b;
    }

    private static String decodeString(char[] b) {
        int step = 0;
        for (int len = b.length;len > step;) {
            b[step] ^= step % 5 == 0 ? '\u0004' : (step % 5 == 1) ? '\u007F'
                    : (step % 5 == 2) ? '\u0032' :
                    (step % 5 == 3) ? '\u0020' : 'G';
            step++;
        }
        return new String(b).intern();
    }
}
