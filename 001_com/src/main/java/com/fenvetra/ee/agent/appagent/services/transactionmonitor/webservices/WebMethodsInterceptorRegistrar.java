package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebMethodsInterceptorRegistrar {
    private final BciEngine config;
    private InterceptorManager monitor;
    private static final Logger logger = Logger.getLogger(xorDecode(toXorCharArray("")));

    public WebMethodsInterceptorRegistrar(BciEngine config) {
        boolean savedToggle = WebServicesFlags.toggle;
        this.config = config;
        monitor = new InterceptorManager(logger, this.config);

        InterceptorClassRegistry.bindClass(WebServiceDescriptor.class.getName(), WebServiceDescriptor.class);
        InterceptorClassRegistry.bindClass(UrlConnectionCorrelationInterceptor.class.getName(),
                                           UrlConnectionCorrelationInterceptor.class);

        if (BciEngineState.flowToggle) {
            WebServicesFlags.toggle = !savedToggle;
        }

    }

    public void installInterceptors() {

        try {
            monitor.begin();

            ClassPatternMatcher entryCptr =
                    new ClassPatternMatcher(entryMethodName,
                                            new StringMatch(StringMatchType.EQUALS, entryMethodValue));

            InterceptorBinding2 entryCptrDescr = new InterceptorBinding2(entryCptr, WebServiceDescriptor.class);
            monitor.publishRule(entryCptrDescr);

            ClassPatternMatcher secondaryEntryCptr =
                    new ClassPatternMatcher(secondaryMethodName,
                                            new StringMatch(StringMatchType.EQUALS, secondaryMethodValue));

            InterceptorBinding2 secondaryEntryCptrDescr =
                    new InterceptorBinding2(secondaryEntryCptr, UrlConnectionCorrelationInterceptor.class);
            monitor.publishRule(secondaryEntryCptrDescr);

            monitor.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + errorMessageSuffix);
        }
    }

    private static final String entryMethodName = xorDecode(toXorCharArray(""));
    public final static String secondaryMethodName = xorDecode(toXorCharArray(""));
    private static final String secondaryMethodValue = xorDecode(toXorCharArray(""));
    private static final String entryMethodValue = xorDecode(toXorCharArray(""));
    private static final String errorMessageSuffix = xorDecode(toXorCharArray(""));

    // Single-character literals get an extra XOR before the cyclic decode.
    private static char[] toXorCharArray(String str) {
        char[] chars = str.toCharArray();
        final int l = chars.length;
        if (l < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            char xor;
            switch (i % 5) {
            case 0:
                xor = ';';
                break;
            case 1:
                xor = '\u001B';
                break;
            case 2:
                xor = 'g';
                break;
            case 3:
                xor = '0';
                break;
            default:
                xor = '\u0007';
            }
            chars[i] = (char) (aChar ^ xor);
        }
        return new String(chars).intern();
    }

}
