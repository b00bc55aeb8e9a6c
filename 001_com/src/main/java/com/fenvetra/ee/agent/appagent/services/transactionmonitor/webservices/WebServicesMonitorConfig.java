/*
 * Sets up bytecode-instrumentation rules for web-service monitoring and tracks the configured
 * path-segment count. The constructor binds two interceptor classes by name in
 * InterceptorClassRegistry and creates an InterceptorManager over the BciEngine. registerRules
 * then publishes three class-matching rules between begin and commit: one for
 * ServiceEndpointInterceptor and two for WebServiceExecutionInterceptor. Segment-count updates
 * arrive through the @Subscribe setter or through onConfigChanged, and both end in
 * WebServiceSettings.setPathSegmentCount. All string constants and log messages are decoded at
 * class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.config.Subscribe;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciStateFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesMonitorConfig implements ConfigChangeListener {

    /**
     * MATCH_ATTRIBUTE and MATCH_VALUE form the equality rule, and TRANSACTION_NAME_KEY and
     * SERVICE_NAME_KEY select the two naming rules. NAMING_PREFIX, DEFAULT_NAME and the servlet,
     * context and web-service path keys feed createNamingRule.
     */
    public static final String MATCH_VALUE = decryptString(decryptChars(""));
    public static final String MATCH_ATTRIBUTE = decryptString(decryptChars(""));
    public static final String TRANSACTION_NAME_KEY = decryptString(decryptChars(""));
    public static final String SERVICE_NAME_KEY = decryptString(decryptChars(""));
    public static final String NAMING_PREFIX = decryptString(decryptChars(""));
    public static final String PATH_KEY = decryptString(decryptChars(""));
    public static final String SERVLET_PATH_KEY = decryptString(decryptChars(""));
    public static final String DEFAULT_NAME = decryptString(decryptChars(""));
    public static final String CONTEXT_PATH_KEY = decryptString(decryptChars(""));
    public static final String WEB_SERVICE_PATH_KEY = decryptString(decryptChars(""));

    
    /**
     * Config key for the number of path segments used
     * when naming CXF transactions.
     */
    private static final String PATH_SEGMENTS_PARAM = decryptString(decryptChars(""));

    final static int DEFAULT_SEGMENTS = 3;
    
    
    private static final Logger LOG;

    private BciEngine bciRegistry;
    
    /**
     * Created once in the constructor over bciRegistry. registerRules calls begin on it, publishes
     * each rule, then calls commit.
     */
    private InterceptorManager ruleRegistrar;

    /**
     * Index use: 0 and 1 frame a config-change message, 3 marks a successful segment update, 5, 4
     * and 2 frame a parse failure, and 6 follows the class name when rule registration fails.
     */
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[7];
        messages[0] = decryptString(decryptChars(""));
        messages[1] = decryptString(decryptChars(""));
        messages[2] = decryptString(decryptChars(""));
        messages[3] = decryptString(decryptChars(""));
        messages[4] = decryptString(decryptChars(""));
        messages[5] = decryptString(decryptChars(""));
        messages[6] = decryptString(decryptChars(""));
        MESSAGES = messages;
        // LOG is created in the same static block, after MESSAGES, so both are ready before any
        // instance exists.
        LOG = Logger.getLogger(decryptString(decryptChars("")));
    }

    public WebServicesMonitorConfig(BciEngine bciRegistry, SnapshotService snapshotService) {
        boolean stateFlag = WebServiceSettings.stateFlag;

        this.bciRegistry = bciRegistry;

        this.ruleRegistrar = new InterceptorManager(LOG, this.bciRegistry);

        // Both classes are bound under their fully qualified names before registerRules publishes
        // the rules that refer to them.
        InterceptorClassRegistry.bindClass(ServiceEndpointInterceptor.class.getName(), ServiceEndpointInterceptor.class);
        InterceptorClassRegistry.bindClass(WebServiceExecutionInterceptor.class.getName(), WebServiceExecutionInterceptor.class);

        if (stateFlag) {
            BciStateFlags.stateFlag = !BciStateFlags.stateFlag;
        }
    }

    public void registerRules() {
        try {
            // If any step throws ReportingException, commit is skipped. The error is then logged
            // and reported with the class's simple name followed by MESSAGES[6].
            ruleRegistrar.begin();

            
            // First rule: classes whose MATCH_ATTRIBUTE equals MATCH_VALUE exactly get
            // ServiceEndpointInterceptor.
            ClassPatternMatcher matcher = new ClassPatternMatcher(MATCH_ATTRIBUTE               , new StringMatch(StringMatchType.EQUALS, MATCH_VALUE));
            InterceptorBinding2 interceptorBinding = new InterceptorBinding2(matcher, ServiceEndpointInterceptor.class);
            ruleRegistrar.publishRule(interceptorBinding);

            // This rule and the next bind WebServiceExecutionInterceptor under two different keys.
            // Each gets its own NamedStrings from createNamingRule rather than sharing one
            // instance.
            ClassPatternMatcher matcher2 = new ClassPatternMatcher(TRANSACTION_NAME_KEY  , createNamingRule());
            InterceptorBinding2 interceptorBinding2 = new InterceptorBinding2(matcher2, WebServiceExecutionInterceptor.class);

            ruleRegistrar.publishRule(interceptorBinding2);

            ClassPatternMatcher matcher3 = new ClassPatternMatcher(SERVICE_NAME_KEY, createNamingRule());
            InterceptorBinding2 interceptorBinding3 = new InterceptorBinding2(matcher3, WebServiceExecutionInterceptor.class);
            ruleRegistrar.publishRule(interceptorBinding3);

            ruleRegistrar.commit();

        } catch (ReportingException e) {
            e.logAndReport(LOG, getClass( ).getSimpleName( ) + MESSAGES[6]);
        }
    }

    private NamedStrings createNamingRule() {
        // DEFAULT_NAME is both the second constructor argument and an added entry. Entries go in
        // the order servlet path, default name, context path, web-service path.
        NamedStrings namedStrings = new NamedStrings(NAMING_PREFIX, DEFAULT_NAME);
        namedStrings.add(SERVLET_PATH_KEY);
        namedStrings.add(DEFAULT_NAME);
        namedStrings.add(CONTEXT_PATH_KEY);
        namedStrings.add(WEB_SERVICE_PATH_KEY);
        return namedStrings;
    }

    @Subscribe(name = "first-n-segments-in-cxf-path-name", defaultValue = "3", description = "Number of path segments to use in BT naming for CXF")
    public void setFirstNSegments(String fristSegmentCount) {
        try {
            // Integer.parseInt throws NumberFormatException for non-numeric, null, blank or
            // out-of-int-range text, and all of these fall back to DEFAULT_SEGMENTS. For example,
            // "abc" sets 3 and "5" sets 5. Zero and negative numbers parse and pass through
            // unchanged.
            WebServiceSettings.setPathSegmentCount(Integer.parseInt(fristSegmentCount));
            if (LOG.isDebugEnabled())
                LOG.debug(MESSAGES[3] + fristSegmentCount);
        } catch (NumberFormatException e) {
            if (LOG.isDebugEnabled())
                LOG.debug(MESSAGES[5] + 
                          fristSegmentCount + MESSAGES[4] + 
                          PATH_SEGMENTS_PARAM + MESSAGES[2]);
            WebServiceSettings.setPathSegmentCount(DEFAULT_SEGMENTS);
        }
    }

    public void onConfigChanged(String configSet, String accessKey, String value) {
        boolean stateFlag = WebServiceSettings.stateFlag;
        // This debug call has no isDebugEnabled guard, so the message string is built even when
        // debug logging is off.
        LOG.debug(MESSAGES[0] + accessKey + MESSAGES[1] + value);
        // Only the path-segment key is acted on; every other key is just logged. A null accessKey
        // makes this equals call throw NullPointerException.
        if (accessKey.equals(PATH_SEGMENTS_PARAM))
            setFirstNSegments(value);
        if (BciStateFlags.stateFlag) {
            WebServiceSettings.stateFlag = !stateFlag;
        }
    }

    // First decoding step: flips a single-character string with a fixed mask
    private static char[] decryptChars(String s) {
        // Empty and multi-character input passes through unchanged. A lone character is XORed with
        // 0x24 here and then with 43 (0x2B) at index 0 in decryptString, for a net mask of 0x0F.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x24;
        }
        return cs;
    }

    // Second decoding step: XOR with a five-value key
    private static String decryptString(char[] cs) {
        // Keys by index mod 5 are 43, 59, 120, 78 and 36. For example, index 6 gives 6 % 5 = 1 and
        // key 59, and the input array is changed in place before being interned.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 36;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
