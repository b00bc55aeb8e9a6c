package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesInstrumentation3
{

	
	private BciEngine						  bciRegistry;
	private InterceptorManager interceptorRegistrar;
	private static final Logger	  LOGGER = Logger.getLogger(decodeString(decodeChars("")));

	// Constants

	public static final String	  SERVLET_LABEL         = decodeString(decodeChars(""));
	public static final String	  TARGET_KEY            = decodeString(decodeChars(""));
	public static final String	  CLASS_NAME_KEY        = decodeString(decodeChars(""));
	public static final String	  CATEGORY              = decodeString(decodeChars(""));
	public static final String	  ITEM_NAME             = decodeString(decodeChars(""));
	public static final String	  SERVLET_CALL_NAME     = decodeString(decodeChars(""));
	public static final String	  SERVLET_CLASS_NAME    = decodeString(decodeChars(""));
	public static final String	  NAME_PATTERN          = decodeString(decodeChars(""));
	public static final String	  SERVLET_METHOD_NAME   = decodeString(decodeChars(""));
	private static final String[] decodedStrings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

	public WebServicesInstrumentation3(BciEngine bciRegistry, SnapshotService snapshotService)
	{
		boolean enabled = WebServiceRequestInfo.enabled;
		this.bciRegistry	  = bciRegistry;
		interceptorRegistrar	       = new InterceptorManager(LOGGER, this.bciRegistry);
		snapshotService.startNamedCall(SERVLET_CALL_NAME, CallType.SERVLET, decodedStrings[1]);
		InterceptorClassRegistry.bindClass(WebServiceInterceptor4.class.getName(), WebServiceInterceptor4.class);
		InterceptorClassRegistry.bindClass(WebServiceMonitor.class.getName(),               WebServiceMonitor.class);
		// shared flags that are flipped together with WebServiceRequestInfo.enabled
		if (enabled)
		{
			BciEngineState.inverted = !BciEngineState.inverted;
		}
	}

	public void registerInterceptors()
	{
		boolean enabled = WebServiceRequestInfo.enabled;
		try
		{
			interceptorRegistrar.begin();

			ClassPatternMatcher       classPatternMatcher = new ClassPatternMatcher(CLASS_NAME_KEY, new StringMatch(StringMatchType.EQUALS,
					NAME_PATTERN));
			InterceptorBinding2 entryHandler	              = new InterceptorBinding2(classPatternMatcher, WebServiceInterceptor4.class);
			interceptorRegistrar.publishRule(entryHandler);

			ClassPatternMatcher servletPatternMatcher	      = new ClassPatternMatcher(TARGET_KEY, createMatchRule());
			InterceptorBinding2 inovkeHandler	              = new InterceptorBinding2(servletPatternMatcher, WebServiceMonitor.class);
			interceptorRegistrar.publishRule(inovkeHandler);

			interceptorRegistrar.commit();
		} catch (ReportingException e)
		{
			e.logAndReport(LOGGER, getClass().getSimpleName() + decodedStrings[0]);
		}
		if (BciEngineState.inverted)
		{
			WebServiceRequestInfo.enabled = !enabled;
		}
	}

	private NamedStrings createMatchRule()
	{
		NamedStrings result                 = new NamedStrings(NAME_PATTERN, CATEGORY);

		result.add(ITEM_NAME);
		result.add(CATEGORY);

		return result;
	}

	private static char[] decodeChars(String encoded) {
		char   key   = 100;
		char[] chars = encoded.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= key;
		}

		return chars;
	}
	
	private static String decodeString(char[] chars) {
		int  len = chars.length;
		char[] x  = chars;
		for (int i = 0; len>i; x[i] ^= ((i) % 5 == 0) ? 6
										   : (((i) % 5 == 1) ? 'j'
														 : (((i) % 5 == 2) ? '\u0002'
																		   : (((i) % 5 == 3) ? 50
																					   : 'd'))),
			 i++, len=x.length)  ;
		return new java.lang.String(x).intern();
	}
}
