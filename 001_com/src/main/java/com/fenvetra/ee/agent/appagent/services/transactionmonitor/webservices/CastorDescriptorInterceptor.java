/*
 * Fills the BaseWebServiceExitCall name cache from descriptor objects seen when an intercepted
 * method starts. onMethodBegin compares the method name with entries of messages. On a match it
 * walks the entries of a map in the first argument, walks a list of field descriptors read by
 * reflection from the first argument, or takes a key and descriptor from the first two arguments,
 * and it sends every pair to processEntry. WebServiceUriResolver.strictMode decides whether a loop
 * stops after its first pair and whether the remaining name checks still run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class CastorDescriptorInterceptor extends com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState {
	private static final Logger logger;


  private static final String[] messages = {
            /*0*/ xorDecode(xorChars("")),
            /*1*/ xorDecode(xorChars("")),
            /*2*/ xorDecode(xorChars("")),
            /*3*/ xorDecode(xorChars("")),
            /*4*/ xorDecode(xorChars("")),
            /*5*/ xorDecode(xorChars("")),
            /*6*/ xorDecode(xorChars("")),
            /*7*/ xorDecode(xorChars("")),
            /*8*/ xorDecode(xorChars("")),
            /*9*/ xorDecode(xorChars("")),
            /*10*/ xorDecode(xorChars("")),
  };

	@Override
	public Object onMethodBegin(Object object,String className,String methodName, Object [] params,int index){



		boolean strict = WebServiceUriResolver.strictMode;

		try {
			if (methodName.equals(messages[3])){
				if (params == null || params[0] == null) return null;
				Map<Object, Object> map = (Map) params[0];
				for (Map.Entry<Object, Object> entry : map.entrySet()) {
					processEntry((String) entry.getKey(), entry.getValue());
					// In strict mode only the first entry is cached and control falls through to
					// the later name checks; otherwise every entry is cached and the call returns
					// right after the loop.
					if (strict) {
						break;
					}
				}
				if (!strict) {
					return null;
				}
			}
			if (methodName.equals(messages[6])){
				if (params == null || params[0] == null) return null;
				@SuppressWarnings("unchecked")
				List<Object> fields = (List<Object>) ReflectionHelper.invokeNoArg(params[0], messages[9]);
				for (int i = 0; i < fields.size(); i++) {
					Object fieldDescriptor = fields.get(i);
					// The key comes from calling the messages[5] and then the messages[7] accessor
					// as a chain on the descriptor, and the descriptor itself is passed as the
					// value.
					processEntry((String) ReflectionHelper.invokeChain(fieldDescriptor, new String[] {
							messages[5],
							messages[7]
					}), fieldDescriptor);
					if (strict) {
						break;
					}
				}
				if (!strict) {
					return null;
				}
			}
			if (methodName.equals(messages[4])){
				handleParams(params);
			}
		} catch (Throwable e) {
			// A suppressed AgentException returns without logging; any other throwable is logged
			// with messages[8], and none of them reaches the instrumented method.
			if (e instanceof AgentException) {
				if (((AgentException)e).isSuppressed()) {
					return null;
				} else {
					logger.error(messages[8], e);
					if (!strict) {
						return null;
					}
				}
			}
			logger.error(messages[8], e);
		}
		return null;
	}

	@Override
	public void onMethodEnd(Object object,Object result,String className,String methodName, Object [] params,Throwable except,Object ret,int index){

    }

	private void handleParams(Object[] params) throws AgentException {
		if (params != null && params.length >= 2 && params[0] != null && params[1] != null) {
			processEntry((String) params[0], params[1]);
		}
	}

	/**
	 * Returns false without touching the cache for keys that start with messages[1] or are already
	 * cached. Otherwise the descriptor's messages[0] accessor gives a name and everything through
	 * its first colon is dropped: "ns:Order" becomes "Order", "a:b:c" becomes "b:c", and a name
	 * without a colon stays whole. The result of putCached is then returned, and a null name
	 * caches nothing.
	 */
	private boolean processEntry(String key, Object descriptor) throws AgentException {
		if (key.startsWith(messages[1])) {
			return false;
		}
		if (BaseWebServiceExitCall.getCached(key) != null) {
			return false;
		}
		String s = (String) ReflectionHelper.invokeNoArg(descriptor, messages[0]);
		if (s != null) {
			int iind = s.indexOf(':');
			if (iind != -1) {
				s = s.substring(iind + 1);
			}
			return BaseWebServiceExitCall.putCached(key, s);
		}
		return false;
	}			
	
	static {
		logger = Logger.getLogger(xorDecode(xorChars("")));
	}

	/**
	 * The id is the enum constant's ordinal, so it follows that constant's position in
	 * FastInterceptorClassRegistry.Id.
	 */
	public int getInterceptorId() {
		return FastInterceptorClassRegistry.Id.CastorClassDescriptorResolverInterceptor.ordinal();
	}

	@Override
	public String getName() {
		return messages[10];
	}

	public String getDescription() {
		return messages[2];
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	@Override
	public boolean shouldCallOnMethodEnd() {
		return false;
	}

	@Override
	public boolean shouldPassReturnValueToOnMethodEnd() {
		return false;
	}
	
	@SuppressWarnings("unused")
	private static char[] xorChars(String text) {	
		char[] chars = text.toCharArray();
		if (chars.length == 1){
			chars[0] = (char) (chars[0] ^ 124);
		}
		return chars;
	}
	@SuppressWarnings("unused")
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i=0; i<length; i++) {
			switch (i%5){
				case 0: chars[i] = (char) (chars[i] ^ 119); break;
				case 1: chars[i] = (char) (chars[i] ^ 45); break;
				case 2: chars[i] = (char) (chars[i] ^ 86); break;
				case 3: chars[i] = (char) (chars[i] ^ 52); break;
				default: chars[i] = (char) (chars[i] ^ 124);
			}
		}
		return new String(chars).intern();
	}
}
