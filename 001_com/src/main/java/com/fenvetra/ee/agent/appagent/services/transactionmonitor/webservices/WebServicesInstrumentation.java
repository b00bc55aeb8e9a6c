/*
 * Registers instrumentation rules for servlet-style, database-style and ESB targets, and opens two
 * named SERVLET calls on the snapshot service. Static initialization fills two sets of class
 * names. start then publishes, in one begin/commit batch, the servlet rules, the database rules
 * and the rules from the inherited installRules. Each set member becomes one rule per method name,
 * and the interceptor class is chosen by the group.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.SynapseWebServiceInterceptor;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class WebServicesInstrumentation extends WebServiceRuleInstaller {

    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

    /**
     * These sets are filled once by the static block below. As HashSets they keep equal names only
     * once and are iterated in hash order, not insertion order, so rules are published in that
     * order.
     */
    private static Set<String> servletPatterns = new HashSet<String>();


    private static Set<String> dbPatterns = new HashSet<String>();

    private InterceptorManager bciRegistrar;

    private BciEngine agent;

    static {
        // Both sets are declared above this block, so they already exist when it runs. Sixteen add
        // calls fill servletPatterns and four fill dbPatterns.
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        servletPatterns.add(decodeString(decodeChars("")));
        dbPatterns.add(decodeString(decodeChars("")));
        dbPatterns.add(decodeString(decodeChars("")));
        dbPatterns.add(decodeString(decodeChars("")));
        dbPatterns.add(decodeString(decodeChars("")));
    }

    public static final String DEFAULT_METHOD = decodeString(decodeChars(""));

    private static final String servletPath = decodeString(decodeChars(""));

    private static final String servletAlias = decodeString(decodeChars(""));

    private static final String dbKey = decodeString(decodeChars(""));

    private static final String esbKey =  decodeString(decodeChars(""));

    private static final String esbTarget =  decodeString(decodeChars(""));

    private static final String STARTUP_ERROR = decodeString(decodeChars(""));

    private static final String ALTERNATE_METHOD = decodeString(decodeChars(""));

    private static final String aliasCallName = decodeString(decodeChars(""));

    private static final String servletCallName = decodeString(decodeChars(""));

    public WebServicesInstrumentation(BciEngine agent, SnapshotService snapshotService) {
        super(agent);
        this.agent = agent;
        this.bciRegistrar = new InterceptorManager(LOG, this.agent);

        // Both calls register a SERVLET call type: one for servletPath named servletCallName, and
        // one for servletAlias named aliasCallName. servletAlias is also passed to installRules in
        // start.
        snapshotService.startNamedCall(servletPath, CallType.SERVLET, servletCallName);
        snapshotService.startNamedCall(servletAlias, CallType.SERVLET,  aliasCallName);

        // The classes are bound under their fully qualified names; these are the classes named by
        // the rules published in start.
        InterceptorClassRegistry.bindClass(Axis2ServiceInterceptor.class.getName(), Axis2ServiceInterceptor.class);
        InterceptorClassRegistry.bindClass(WebServiceCheckInterceptor.class.getName(), WebServiceCheckInterceptor.class);
        InterceptorClassRegistry.bindClass(SynapseWebServiceInterceptor.class.getName(), SynapseWebServiceInterceptor.class);
    }

    public void start() {
        // installRules from WebServiceRuleInstaller runs inside the same begin/commit bracket. A
        // ReportingException from any step skips what follows, including commit, and is logged
        // with the simple class name plus STARTUP_ERROR.
        try {
            bciRegistrar.begin();
            registerServletInterceptors();
            registerDbInterceptors();
            installRules(servletAlias, esbTarget);
            bciRegistrar.commit();
        } catch (ReportingException e) {
            e.logAndReport(LOG, getClass().getSimpleName() + STARTUP_ERROR);
        }
    }

    private void registerServletInterceptors() {
        // Each servlet class name gets a rule for DEFAULT_METHOD here and one for ALTERNATE_METHOD
        // in the next loop, so sixteen distinct names yield at most 32 Axis2ServiceInterceptor
        // rules.
        for (String path : servletPatterns) {
            StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, path);
            StringMatch methodNameMatch =  new StringMatch(StringMatchType.EQUALS, DEFAULT_METHOD);
            ClassPatternMatcher classMatchRule =  new ClassPatternMatcher(classNameMatch, methodNameMatch);
            InterceptorBinding2 servletRuleDef = new InterceptorBinding2(classMatchRule, Axis2ServiceInterceptor.class);
            bciRegistrar.publishRule(servletRuleDef);
        }

        for (String path : servletPatterns) {
            StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, path);
            StringMatch methodNameMatch =  new StringMatch(StringMatchType.EQUALS, ALTERNATE_METHOD);
            ClassPatternMatcher classMatchRule =  new ClassPatternMatcher(classNameMatch, methodNameMatch);
            InterceptorBinding2 servletRuleDef = new InterceptorBinding2(classMatchRule, Axis2ServiceInterceptor.class);
            bciRegistrar.publishRule(servletRuleDef);
        }

        // One more rule binds the class esbKey with DEFAULT_METHOD to
        // SynapseWebServiceInterceptor.
        StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, esbKey);
        StringMatch methodNameMatch =  new StringMatch(StringMatchType.EQUALS, DEFAULT_METHOD);

        ClassPatternMatcher classMatchRule =  new ClassPatternMatcher(classNameMatch, methodNameMatch);
        InterceptorBinding2 esbRuleDef = new InterceptorBinding2(classMatchRule, SynapseWebServiceInterceptor.class);
        bciRegistrar.publishRule(esbRuleDef);
    }

    private void registerDbInterceptors() {
        // Every database class name is paired with the same method, dbKey, and with
        // WebServiceCheckInterceptor, giving at most four rules.
        for (String dbPath : dbPatterns) {
            StringMatch classNameMatch = new StringMatch(StringMatchType.EQUALS, dbPath);
            StringMatch methodNameMatch = new StringMatch(StringMatchType.EQUALS, dbKey);
            ClassPatternMatcher classMatchRule = new ClassPatternMatcher(classNameMatch, methodNameMatch);
            InterceptorBinding2 dbRuleDef = new InterceptorBinding2(classMatchRule, WebServiceCheckInterceptor.class);
            bciRegistrar.publishRule(dbRuleDef);
        }
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

    // First step of decoding a stored string: single-character values get an extra mask
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        // Only one-character values get this extra mask of 8. With decodeString's index-0 key 66,
        // the lone character is XORed with 8 ^ 66 = 74.
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    // Second step of decoding a stored string: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Index 9 gives 9 % 5 = 4, the default key 8. The input array is changed in place and then
        // copied into the interned String.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
