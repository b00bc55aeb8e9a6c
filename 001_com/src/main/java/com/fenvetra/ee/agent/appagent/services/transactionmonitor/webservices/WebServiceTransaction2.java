/*
 * Describes one intercepted web-service call. bind stores the receiver and the argument array, and
 * each getter then derives its value lazily by reflection from arguments[0], arguments[1] or the
 * receiver and caches it in a field. A reflection failure is logged at debug level and leaves the
 * field null, so the next call tries again. reset clears every field for reuse, and toString joins
 * the getters' results into one bracketed summary.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.URI;

public class WebServiceTransaction2 extends AbstractMessage 
{
	protected static final Logger logger;
	
	/**
	 * arguments[0] is the object whose class and annotation are read, and arguments[1] supplies
	 * the URI, path and query. The getters index into it without checks, so bind must run first.
	 */
	protected Object [] arguments;
	protected String host;
	protected String port;
	protected String queryString;
	protected String path;
	protected String className;
	protected String methodName;
	protected String operationName;
	protected String targetName;
	/**
	 * Receiver of the intercepted call; lookupTarget reads a value path from it to reach a Method.
	 */
	protected Object target;

  /**
   * Shared by all instances. reset inverts it when BciEngineState.toggle is set, getPath prefixes
   * '/' while it is true, and toString inverts BciEngineState.toggle when it is true.
   */
  public static boolean flag;

	private static final String[] messages;


	@Override
	public void reset() {
    boolean toggle = flag;

		host = null;
		port = null;
		queryString = null;
		path = null;
		className = null;
		methodName = null;
		operationName = null;
		targetName = null;
		target = null;
    arguments = null;

    if (BciEngineState.toggle) flag = !toggle;
	}



	/**
	 * Only the argument array and the receiver are stored; handler, className and methodName are
	 * ignored, so the matching fields stay null until their getters fill them.
	 */
	public Toggleable bind(TransactionMonitorHandle handler, Object thisObj, String className, String methodName, Object[] args) {
		arguments = args;
		target = thisObj;
		return this;
	}
	
	public String getHost() {
		// parseUri fills host and port together; if no host was obtained the field stays null and
		// every call parses again.
		if(null==host) {
			parseUri();
		}
		return host;
	}

	public String getPort() {
		if(null==port) {
			parseUri();
		}
		return port;
	}
	
	public String getQueryString() {
		if(null==queryString) {
			Object query = null;
			try {
				query = ReflectionHelper.invokeNoArgMethod(arguments[1], messages[21]);
			} catch (AgentException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(messages[20], e);
				}
			}

			if(null!=query) {
				queryString = query.toString();
			}
		}
		return queryString;
	}
	
	public String getPath() {
		if(null==path) {
			try {
				final String uriPath = (String)ReflectionHelper.getValuePath(arguments[1], messages[0]);
				// "svc" becomes "/svc"; "/svc" is kept as it is unless flag is set, which gives
				// "//svc".
				if(uriPath.charAt(0) == '/' && !flag) {
					path = uriPath;
				} else {
					path = '/'+uriPath;
				}
			} catch (AgentException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(messages[1]+arguments[1]);
				}
			}
		}
		return path;
	}

	public String getClassName() {
		if(null==className) {
			className = getTarget().getClass().getName();
		}
		return className;
	}
	
	public String getOperationName() {
		if(null==operationName) {
			try {
				// The operation name is the text of the looked-up object's messages[16] value
				// followed by the messages[17] suffix.
				Object methodObj = lookupTarget();
				if(null!=methodObj) {
					operationName = ReflectionHelper.invokeNoArg(methodObj, messages[16]).toString()+messages[17];
				}
			} catch (AgentException e) {
				logger.debug(messages[18]);
			}
		}
		return operationName;
	}

	public String getMethodName() {
		// Caches into targetName the annotation value read from the Method that lookupTarget
		// returns; getTargetName below reads the same annotation keys from arguments[0] and caches
		// them into methodName.
		if(null==targetName) {
			try {
				Object methodObj = lookupTarget();
				if(null!=methodObj) {
					Method m = (Method) methodObj;
					targetName = (String)ReflectionHelper.getMethodAnnotationValue(m, messages[2], messages[4]);
				}
			} catch (AgentException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(messages[19]+getClassName(), e);
				}
			}
		}
		return targetName;
	}

	
	public String getTargetName() {
		if(null==methodName) {
			try {
				methodName = (String)ReflectionHelper.getAnnotationValue(getTarget(), messages[2], messages[4]);
			} catch (AgentException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(messages[3]+getClassName(), e);
				}
			}
		}
		return methodName;
	}
	
	protected Object lookupTarget() {
		try {
			return ReflectionHelper.getValuePath(target, messages[5]);
		} catch (AgentException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(messages[6], e);
			}
			return null;
		}
	}	
	
	protected Object getTarget() {
		return arguments[0];
	}

	protected void parseUri() {
		try {
			Object value = ReflectionHelper.invokeNoArgMethod(arguments[1], messages[15]);
			// Host and port are set only when the accessor returns a java.net.URI; any other value
			// leaves both null.
			if (value != null && value instanceof URI) {
				URI uri = (URI)value;
				host = uri.getHost();
				port = Integer.toString(uri.getPort());
			}
		} catch (AgentException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(messages[14], e);
			}
		}
	}
		
	@Override
	public String toString() {
    boolean toggle = flag;

		StringBuilder sb = new StringBuilder();
    sb.append(messages[12]);
		sb.append(messages[13]).append(getHost()).append(':').append(getPort()).append('\'');
		sb.append(messages[10]).append(getPath()).append('\'');
		sb.append(messages[11]).append(getQueryString()).append('\'');
    sb.append(messages[7]).append(getClassName()).append('.').append(getOperationName()).append('\'');
		
		// The target and method name segments are added only when non-empty, and the repeated
		// getter calls reuse the cached values once a lookup has succeeded.
		if (!StringUtils.isEmpty(getTargetName())){
			sb.append(messages[9]).append(getTargetName()).append('\'');
		}

		if (!StringUtils.isEmpty(getMethodName())){
			sb.append(messages[8]).append(getMethodName()).append('\'');
		}
		sb.append(']');

    String string = sb.toString();
    if (toggle) BciEngineState.toggle = !BciEngineState.toggle;
		return string;
	}
	
	static {
		messages = new String[] {
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
		};
		String loggerPrefix = xorDecode(xorChars(""));
		logger = Logger.getLogger(loggerPrefix);
	}
	
	@SuppressWarnings("unused")
	private static char[] xorChars(String text) {	
		char[] chars = text.toCharArray();
		if (chars.length == 1){
			chars[0] = (char) (chars[0] ^ 126);
		}
		return chars;
	}
	@SuppressWarnings("unused")
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for (int i=0; i<length; i++) {
			switch (i%5){
				case 0: chars[i] = (char) (chars[i] ^ 96); break;
				case 1: chars[i] = (char) (chars[i] ^ 122); break;
				case 2: chars[i] = (char) (chars[i] ^ 31); break;
				case 3: chars[i] = (char) (chars[i] ^ 86); break;
				default: chars[i] = (char) (chars[i] ^ 126);
			}
		}
		return new String(chars).intern();
	}
}
