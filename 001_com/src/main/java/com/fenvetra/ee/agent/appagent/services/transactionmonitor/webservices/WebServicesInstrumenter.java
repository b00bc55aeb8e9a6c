/*
 * Registers the web-service interception rules with the bytecode engine. The constructor wraps the
 * engine in an InterceptorManager, starts a named SERVLET call on the snapshot service under
 * servletKey and binds ServletInterceptor under its class name. install then publishes two rules
 * within one begin/commit: one attaches WebServicesInterceptor to classes matched by classPattern,
 * and the other attaches ServletInterceptor to classes matched by methodPattern, each requiring an
 * exact match on matchValue. Both methods also adjust the shared ServletInterceptor.flag and
 * BciEngineState.toggle values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesInstrumenter 
{
	private static final Logger logger;
	public static final String servletKey;

	public static final String classPattern;

	public static final String methodPattern;

	public static final String matchValue;

	private static final String[] messages;

  private BciEngine bciContext;
	private InterceptorManager interceptorManager;
	
	public WebServicesInstrumenter(BciEngine bciContext, SnapshotService snapshotService) {
		// ServletInterceptor.flag is read once at entry, and BciEngineState.toggle is inverted
		// after setup when that value was nonzero.
		int flag = ServletInterceptor.flag;
		
		this.bciContext = bciContext;
		this.interceptorManager = new InterceptorManager(logger, this.bciContext);

		snapshotService.startNamedCall(servletKey, CallType.SERVLET, messages[1]);
		InterceptorClassRegistry.bindClass(ServletInterceptor.class.getName(), ServletInterceptor.class);

		if (flag != 0) {
			BciEngineState.toggle = !BciEngineState.toggle;
		}
	}
	
	public void install() {
		int flag = ServletInterceptor.flag;

		try {
			// begin must come before publishRule, and commit applies both rules together. A
			// ReportingException from any step skips commit and is logged and reported with the
			// class's simple name and messages[0].
			interceptorManager.begin();
			
			ClassPatternMatcher cpm = new ClassPatternMatcher(classPattern,
					new StringMatch(StringMatchType.EQUALS, matchValue));
			InterceptorBinding2 ilist = new InterceptorBinding2(
					cpm, WebServicesInterceptor.class);
			
			interceptorManager.publishRule(ilist);

			
			ClassMatchRule clazz = new ClassMatchRule(methodPattern, new StringMatch(StringMatchType.EQUALS, matchValue));
			
			ilist = new InterceptorBinding2(clazz, ServletInterceptor.class);
			
			interceptorManager.publishRule(ilist);
			
			interceptorManager.commit();
		} catch (ReportingException e) {
			e.logAndReport(logger, getClass().getSimpleName() + messages[0]);
		}

		// When BciEngineState.toggle is set, ServletInterceptor.flag becomes the value read at
		// entry plus one.
		if (BciEngineState.toggle) {
			flag++;
			ServletInterceptor.flag = flag;
		}
	}

	
	static {

    // Six strings are decoded once; the first four become the public pattern constants that other
    // classes read, and the last two become messages.
    String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };
    matchValue = strings[2];
    servletKey = strings[1];
    methodPattern = strings[0];
    classPattern = strings[3];
    messages = new String[] {
      strings[4],
      strings[5],
    };
    logger = org.apache.log4j.Logger.getLogger(xorDecode(xorChars("")));
  }

  @SuppressWarnings("unused")
	private static char[] xorChars(String text) {	
		char[] chars = text.toCharArray();
		if (chars.length == 1){
			chars[0] = (char) (chars[0] ^ 0x26);
		}
		return chars;
	}
	@SuppressWarnings("unused")
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i=0; i<length; i++) {
			switch (i%5){
				case 0: chars[i] = (char) (chars[i] ^ 8); break;
				case 1: chars[i] = (char) (chars[i] ^ 68); break;
				case 2: chars[i] = (char) (chars[i] ^ 20); break;
				case 3: chars[i] = (char) (chars[i] ^ 117); break;
				default: chars[i] = (char) (chars[i] ^ 0x26);
			}
		}
		return new String(chars).intern();
	}
}
