/*
 * Registers WAS and JAX-WS web service instrumentation and builds on WebServiceRuleInstaller for
 * servlet rule installation. The constructor registers two servlet patterns with the snapshot
 * service and binds three interceptor classes. It also flips the shared BciEngineState.toggled
 * flag when WebServiceWasInterceptor.invocationCount is nonzero. start then publishes three
 * class-match rules and the inherited servlet rules between begin and commit on a per-instance
 * InterceptorManager, and logs any ReportingException instead of throwing it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceRuleRegistrar extends WebServiceRuleInstaller {
    /**
     * Filled by the static block at the end of the class, after every static field above it. Only
     * the constructor and start read it, and both run after class initialization.
     */
    private static final String[] decodedStrings;

    public static final String servletPatternA = decodeString(toXorChars(""));;
    public static final String servletPatternB = decodeString(toXorChars(""));

    private static final String wasKey = decodeString(toXorChars(""));
    private static final String wasValue = decodeString(toXorChars(""));
    private static final String unusedKeyA = decodeString(toXorChars(""));
    private static final String fallbackKey = decodeString(toXorChars(""));
    private static final String fallbackValue = decodeString(toXorChars(""));
    private static final String unusedKeyB = decodeString(toXorChars(""));
    private static final String jaxwsKey = decodeString(toXorChars(""));
    private static final String jaxwsValue = decodeString(toXorChars(""));
	
    /**
     * getLogger returns this logger to the base class, and the InterceptorManager is built with it
     * too.
     */
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private BciEngine engine;
    private InterceptorManager interceptorManager;

    public WebServiceRuleRegistrar(BciEngine engine, SnapshotService snapshotService) {
    	// The engine is passed to WebServiceRuleInstaller and also kept in this class's own field
    	// for the manager.
    	super(engine);
        this.engine = engine;
        this.interceptorManager = new InterceptorManager(logger, this.engine);

        // The count is read before any registration work; if it is nonzero, toggled is inverted at
        // the end of the constructor.
        int toggleCount = WebServiceWasInterceptor.invocationCount;
        // pre-register servlets
        snapshotService.startNamedCall(servletPatternA, CallType.SERVLET, (decodedStrings[0]));
        // Both patterns are registered as SERVLET calls with the same decodedStrings[0] argument.
        // start later hands these same two patterns to installRules.
        snapshotService.startNamedCall(servletPatternB, CallType.SERVLET, (decodedStrings[0]));

        InterceptorClassRegistry.bindClass(WebServiceWasInterceptor.class.getName(), WebServiceWasInterceptor.class);
        InterceptorClassRegistry.bindClass(JaxWsServiceDefinition.class.getName(), JaxWsServiceDefinition.class);
        InterceptorClassRegistry.bindClass(WasJaxWsServiceInterceptor.class.getName(),
            WasJaxWsServiceInterceptor.class);
        // Only a zero count leaves BciEngineState.toggled untouched.
        if(toggleCount != 0){
        	BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

    public void start() {
        try {
            interceptorManager.begin();
            // Publishing order is WAS, JAX-WS, fallback, then the inherited servlet rules. A
            // ReportingException at any step skips the steps after it and commit.
            registerWasRule();
            registerJaxwsRule();
            registerFallbackRule();
            // Inherited from WebServiceRuleInstaller and called between this manager's begin and
            // commit, with the servlet patterns registered in the constructor.
            installRules(servletPatternA, servletPatternB);
            interceptorManager.commit();
        } catch (ReportingException e) {
            // The failure is logged and reported with the simple class name plus
            // decodedStrings[1], and start returns normally.
            e.logAndReport(WebServiceRuleRegistrar.logger, this.getClass().getSimpleName() + (decodedStrings[1]));
        }
    }

    private void registerJaxwsRule() {
        // Exact match of jaxwsKey against jaxwsValue; matching classes get JaxWsServiceDefinition.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(jaxwsKey, new StringMatch(
            StringMatchType.EQUALS, jaxwsValue));

        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, JaxWsServiceDefinition.class);

        interceptorManager.publishRule(binding);
    }

    private void registerWasRule() {
        // Exact match of wasKey against wasValue; matching classes get WebServiceWasInterceptor.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(wasKey, new StringMatch(
            StringMatchType.EQUALS, wasValue));

        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, WebServiceWasInterceptor.class);

        interceptorManager.publishRule(binding);
    }

    private void registerFallbackRule() {
        // Binds WasJaxWsServiceInterceptor by name once more, as the constructor already did,
        // before publishing the rule that uses it.
        InterceptorClassRegistry.bindClass(WasJaxWsServiceInterceptor.class.getName(),
            WasJaxWsServiceInterceptor.class);

        // Exact match of fallbackKey against fallbackValue; matching classes get
        // WasJaxWsServiceInterceptor.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(fallbackKey, new StringMatch(
            StringMatchType.EQUALS, fallbackValue));

        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, WasJaxWsServiceInterceptor.class);

        interceptorManager.publishRule(binding);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
		// Index modulo 5 selects the key, cycling through 'C', ']', '<', '*' and 'B'.
		char[] chars_ = chars; int i = 0; char c;
		for (int len = chars_.length; i<len; i++) {
		  c = chars_[i];
		  switch(i % 5) {
		  case 0: c ^= 'C'; break;
		  case 1: c ^= ']'; break;
		  case 2: c ^= '<'; break;
		  case 3: c ^= '*'; break;
		  default: c ^= 'B';
		  }
		  chars_[i] = c;
		}
		return new String(chars).intern();
	}
    private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		// A one-char input is XORed with 'B' (0x42) here and then with 'C' (0x43) in decodeString,
		// for a net XOR of 0x01.
		if (cs.length == 1) cs[0] ^= 'B';
		return cs;
	}
    static { decodedStrings = new String[]{ decodeString(toXorChars("")), decodeString(toXorChars("")) }; }
}
