/*
 * Prepares and installs JAX-RPC, Axis and HTTP instrumentation rules in two steps. The constructor
 * builds a per-instance InterceptorManager, registers two servlet patterns with the snapshot
 * service, and binds three interceptor classes by name. install then publishes four class-match
 * rules between begin and commit on that manager, and must run after construction. Both steps read
 * FeatureToggle.enabled and the shared BciEngineState.toggled flag, which other setup classes also
 * flip, so the final flag values depend on which of those classes run.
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
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpResponseTimeInterceptor;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

/**
 * Registers web service related interceptors.
 */
public class WebServiceInterceptorSetup {
    /**
     * Declared first but filled by the static block at the end of the class, after every static
     * field above has been initialized. Any static initializer that read it earlier would see
     * null. The constructor and install run only after class initialization, so they see both
     * entries.
     */
    private static final String[] decodedStrings;

    public static final String servletPatternA = decodeString(toXorChars(""));
    public static final String servletPatternB = decodeString(toXorChars(""));
    public static final String jaxrpcAttribute = decodeString(toXorChars(""));
    public static final String jaxrpcValue = decodeString(toXorChars(""));
    public static final String axisAttribute = decodeString(toXorChars(""));
    public static final String axisValue = decodeString(toXorChars(""));
    public static final String matchAttribute = decodeString(toXorChars(""));
    public static final String urlConnectionValue = decodeString(toXorChars(""));
    public static final String httpTimeValue = decodeString(toXorChars(""));
    public static final String unusedKey = decodeString(toXorChars(""));

	/**
	 * The logger name comes from decodeString, like the match constants above.
	 */
	private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private BciEngine engine;
    private InterceptorManager interceptorManager;

    public WebServiceInterceptorSetup(BciEngine engine, SnapshotService snapshotService) {
    	boolean toggle = FeatureToggle.enabled;
		
        this.engine = engine;
        // Each setup instance gets its own manager, built from this class's logger and the given
        // engine. install's begin and commit calls act on this manager.
        this.interceptorManager = new InterceptorManager(logger, this.engine);

        // webservice related servlets
        snapshotService.startNamedCall(servletPatternA, CallType.SERVLET, (decodedStrings[1]));
        // Both servlet patterns go to the snapshot service as SERVLET calls with the same
        // decodedStrings[1] argument.
        snapshotService.startNamedCall(servletPatternB, CallType.SERVLET, (decodedStrings[1]));

        // Registers, under their fully qualified names, the three interceptor classes that
        // install's rules bind.
        InterceptorClassRegistry.bindClass(WebServiceJaxrpcInterceptor.class.getName(),
            WebServiceJaxrpcInterceptor.class);
        InterceptorClassRegistry.bindClass(AxisServiceDefinition.class.getName(), AxisServiceDefinition.class);
        InterceptorClassRegistry.bindClass(HttpUrlConnectionCorrelationInterceptor.class.getName(),
            HttpUrlConnectionCorrelationInterceptor.class);


		// If FeatureToggle.enabled was true when the constructor started, the shared
		// BciEngineState.toggled flag is inverted.
		if(toggle){
			BciEngineState.toggled = !BciEngineState.toggled;
		}
    }

    public void install() {
    	boolean toggle = FeatureToggle.enabled;
		
        try {
            // The rules are published between begin and commit in this order: JAX-RPC, Axis, URL
            // connection, HTTP time. If any step throws ReportingException, the steps after it and
            // commit are skipped.
            interceptorManager.begin();
            registerJaxrpcRule();
            registerAxisRule();
            
            // register HTTP Interceptor
            registerUrlConnectionRule();
            registerHttpTimeRule();
            interceptorManager.commit();
        } 
        catch (ReportingException e) {
            // The report message is the runtime simple class name followed by decodedStrings[0].
            e.logAndReport(WebServiceInterceptorSetup.logger, this.getClass().getSimpleName() + (decodedStrings[0]));
        }


		// This check runs whether or not install failed, because the exception is caught above. If
		// toggled is set, FeatureToggle.enabled becomes the negation of its value at method entry,
		// so true on entry becomes false.
		if(BciEngineState.toggled){
			FeatureToggle.enabled=!toggle;
		}
    }

    private void registerUrlConnectionRule() {

        // Matches classes whose matchAttribute equals urlConnectionValue exactly, and binds them
        // to HttpUrlConnectionCorrelationInterceptor.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(WebServiceInterceptorSetup.matchAttribute, new StringMatch(
            StringMatchType.EQUALS, WebServiceInterceptorSetup.urlConnectionValue));

        // bind the interceptor
        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, HttpUrlConnectionCorrelationInterceptor.class);

        // register it
        interceptorManager.publishRule(binding);
    }

    private void registerHttpTimeRule() {

        // Uses the same matchAttribute as the URL connection rule but compares it with
        // httpTimeValue, and binds HttpResponseTimeInterceptor.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(WebServiceInterceptorSetup.matchAttribute, new StringMatch(
            StringMatchType.EQUALS, WebServiceInterceptorSetup.httpTimeValue));

        // bind the interceptor
        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, HttpResponseTimeInterceptor.class);

        // register it
        interceptorManager.publishRule(binding);
    }

    private void registerAxisRule() {
        // Requires an exact match of axisAttribute against axisValue, and binds matching classes
        // to AxisServiceDefinition.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(WebServiceInterceptorSetup.axisAttribute, new StringMatch(
            StringMatchType.EQUALS, WebServiceInterceptorSetup.axisValue));

        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, AxisServiceDefinition.class);

        interceptorManager.publishRule(binding);
    }


    private void registerJaxrpcRule() {
        // Requires an exact match of jaxrpcAttribute against jaxrpcValue, and binds
        // WebServiceJaxrpcInterceptor.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(WebServiceInterceptorSetup.jaxrpcAttribute, new StringMatch(
            StringMatchType.EQUALS, WebServiceInterceptorSetup.jaxrpcValue));

        InterceptorBinding2 binding = new InterceptorBinding2(classMatcher, WebServiceJaxrpcInterceptor.class);

        interceptorManager.publishRule(binding);
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
		// Works like the other decoders, with index modulo 5 selecting one of five keys, here 'B',
		// 'A', 0x16, 'Q' and '>'.
		char[] chars_ = chars; int i = 0; char c;
		for (int len = chars_.length; i<len; i++) {
		  c = chars_[i];
		  switch(i % 5) {
		  case 0: c ^= 'B'; break;
		  case 1: c ^= 'A'; break;
		  case 2: c ^= 0x16; break;
		  case 3: c ^= 'Q'; break;
		  default: c ^= '>';
		  }
		  chars_[i] = c;
		}
		return new String(chars).intern();
	}
    private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		// A one-char input is XORed twice, first with 0x3e here and then with 'B' (0x42) in
		// decodeString, for a net XOR of 0x7c. Longer inputs get only the cyclic keys.
		if (cs.length == 1) cs[0] ^= 0x3e;
		return cs;
	}
    static { decodedStrings = new String[]{ decodeString(toXorChars("")), decodeString(toXorChars("")) }; }
}
