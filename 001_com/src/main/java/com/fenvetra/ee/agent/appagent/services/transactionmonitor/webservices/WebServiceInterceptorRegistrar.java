/*
 * Sets up instrumentation for web-service calls in two steps. The constructor binds four
 * interceptors in the agent's registries and creates an InterceptorManager tied to the BciEngine.
 * registerRules then publishes four matcher-to-interceptor rules between begin and commit, so they
 * are committed together; a ReportingException skips the commit and is logged and reported. Static
 * initializers run in textual order, so the four String fields with initializers are decoded
 * before the static block builds the rules that index into encodedStrings.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebServiceInterceptorRegistrar {
    private InterceptorManager instrumenter;
    public static boolean toggled;
    private final static String[] encodedStrings;
    /**
     * These field initializers run before the static block below, so they do not depend on
     * encodedStrings.
     */
    public final static String servletPattern = decodeXor(toXorChars(""));
    public final static String axisPattern = decodeXor(toXorChars(""));
    private final static String filterName = decodeXor(toXorChars(""));
    public final static String matchValue = decodeXor(toXorChars(""));
    public final static NamedStrings webServiceRule;
    private final static NamedStrings dispatchRule;
    private static final Logger logger;
    private BciEngine context;

    static {
        encodedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
        logger = Logger.getLogger(decodeXor(toXorChars("")));
        // These rules are built only after encodedStrings is filled, which is why they sit inside
        // the static block and not in field initializers.
        webServiceRule = new NamedStrings(encodedStrings[10], new String[]{encodedStrings[7]});
        dispatchRule = new NamedStrings(encodedStrings[8], new String[]{encodedStrings[6], encodedStrings[9]});
    }

    public WebServiceInterceptorRegistrar(BciEngine context, SnapshotService snapshotService) {
        boolean debug = toggled;
        this.context = context;
        instrumenter = new InterceptorManager(logger, this.context);
        // GlueJavaToSoapCallInterceptor is bound as a ready instance in the fast registry. The
        // other three are bound as classes, keyed by their fully qualified names.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new GlueJavaToSoapCallInterceptor());
        InterceptorClassRegistry.bindClass(HttpCorrelationInterceptor.class.getName(), HttpCorrelationInterceptor.class);
        InterceptorClassRegistry.bindClass(WebMethodsServerCorrelationInterceptor.class.getName(), WebMethodsServerCorrelationInterceptor.class);
        InterceptorClassRegistry.bindClass(WebMethodsHttpClientInterceptor.class.getName(), WebMethodsHttpClientInterceptor.class);
        if (debug) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    public void registerRules() {
        boolean debug = toggled;
        try {
            // Every publishRule between begin and commit belongs to one batch; an exception on any
            // step leaves commit unreached.
            instrumenter.begin();
            // Matches classes by servletPattern, with a StringMatch of type EQUALS against
            // matchValue, and routes them to HttpCorrelationInterceptor.
            ClassPatternMatcher cpm = new ClassPatternMatcher(servletPattern, new StringMatch(StringMatchType.EQUALS, matchValue));
            InterceptorBinding2 cfir = new InterceptorBinding2(cpm,
                    HttpCorrelationInterceptor.class);
            instrumenter.publishRule(cfir);
            // Uses dispatchRule, whose string array holds two entries (encodedStrings[6] and [9]).
            ClassPatternMatcher cpm2 = new ClassPatternMatcher(filterName, dispatchRule);
            InterceptorBinding2 cfir2 = new InterceptorBinding2(cpm2,
                    GlueJavaToSoapCallInterceptor.class);
            instrumenter.publishRule(cfir2);
            // Uses webServiceRule, a NamedStrings holding a single entry, encodedStrings[7].
            ClassPatternMatcher cpm4 = new ClassPatternMatcher(axisPattern, webServiceRule);
            InterceptorBinding2 cfir4 = new InterceptorBinding2(cpm4,
                    WebMethodsServerCorrelationInterceptor.class);
            instrumenter.publishRule(cfir4);
            // The three NamedStrings share the name encodedStrings[1] and hold three-element
            // arrays that differ only in the middle entry: [2], [4] and [0].
            NamedStrings ns7 = new NamedStrings(encodedStrings[1], new String[]{encodedStrings[0], encodedStrings[2], encodedStrings[0]});
            NamedStrings ns8 = new NamedStrings(encodedStrings[1], new String[]{encodedStrings[0], encodedStrings[4], encodedStrings[0]});
            NamedStrings ns9 = new NamedStrings(encodedStrings[1], new String[]{encodedStrings[0], encodedStrings[0], encodedStrings[0]});
            // Sized for exactly the three entries added below.
            List<NamedStrings> nsList2 = new ArrayList<NamedStrings>(3);
            nsList2.add(ns7);
            nsList2.add(ns8);
            nsList2.add(ns9);
            // One matcher carries all three NamedStrings, so a class matching encodedStrings[5] is
            // checked against the whole list.
            ClassPatternMatcher cpm5 = new ClassPatternMatcher(encodedStrings[5], nsList2);
            InterceptorBinding2 cfir5 = new InterceptorBinding2(cpm5,
                    WebMethodsHttpClientInterceptor.class);
            instrumenter.publishRule(cfir5);

            instrumenter.commit();
        } catch (ReportingException e) {
            // The report message is this class's simple name followed by encodedStrings[3].
            e.logAndReport(logger, getClass().getSimpleName() + encodedStrings[3]);
        }
        if (BciEngineState.stateFlag) {
            toggled = !debug;
        }
    }

       private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        // A one-char input is pre-XORed with 'h' (104), and decodeXor then applies key 105 at
        // index 0, so the net key is 104 ^ 105 = 1.
        if(ac.length== 1)ac[0]^='h';
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored strings.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=105;
                    break;
                }
                case 1:{
                    key=77;
                    break;
                }
                case 2:{
                    key=115;
                    break;
                }
                case 3:{
                    key=72;
                    break;
                }
                default:{
                    key=104;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }
}
