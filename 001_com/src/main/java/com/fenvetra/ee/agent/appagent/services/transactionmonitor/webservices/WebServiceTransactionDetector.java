/*
 * Installs one bytecode-instrumentation rule that attaches WebServiceInterceptor to code selected
 * by a ClassPatternMatcher requiring an exact match on matchValue. The constructor wraps the
 * BciEngine in an InterceptorManager and binds the interceptor class in InterceptorClassRegistry.
 * start then publishes the rule between begin and commit on that manager. A ReportingException is
 * logged and reported rather than thrown, so start returns normally either way.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import org.apache.log4j.Logger;

public class WebServiceTransactionDetector {

    private static final Logger log = Logger.getLogger(decode(toChars("")));
    private BciEngine registry;
    private InterceptorManager monitor;
    public final static String matchValue = decode(toChars(""));
    public final static String pointcutName = decode(toChars(""));
    private final static String logSuffix = decode(toChars(""));


    @SuppressWarnings("unused")
    public WebServiceTransactionDetector(BciEngine registry, SnapshotService snapshotService) {
        int fake = WebServiceInterceptor.instanceCount;
        this.registry = registry;
        // The manager logs through this class's logger and is built over the engine passed in.
        monitor = new InterceptorManager(log, this.registry);
        // Binding happens at construction, so the class name is registered before start publishes
        // a rule referring to WebServiceInterceptor.
        InterceptorClassRegistry.bindClass(WebServiceInterceptor.class.getName(), WebServiceInterceptor.class);
        if (fake != 0) {
            BciEngineState.flipped = !BciEngineState.flipped;
        }
    }

    public void start() {
        int fake = WebServiceInterceptor.instanceCount;
        try {

            // BCI rules
            monitor.begin();

            // If registerRules throws ReportingException, commit is skipped and control goes
            // straight to the catch below.
            registerRules();

            monitor.commit();

        } catch (ReportingException e) {
            // The report is labelled with the simple class name followed by logSuffix.
            e.logAndReport(log, this.getClass().getSimpleName() + logSuffix);
        }
        if (BciEngineState.flipped) {
            WebServiceInterceptor.instanceCount = ++fake;
        }
    }

    private void registerRules() {
        // EQUALS means only an exact value match selects a target, not a prefix or a pattern.
        ClassPatternMatcher matcher = new ClassPatternMatcher(pointcutName,
                new StringMatch(StringMatchType.EQUALS, matchValue)
        );
        InterceptorBinding2 binding = new InterceptorBinding2(matcher, WebServiceInterceptor.class);
        monitor.publishRule(binding);
    }

    // Turns an obfuscated string constant into its characters.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Extra XOR applied only to single-character constants before decode.
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes the characters of an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
