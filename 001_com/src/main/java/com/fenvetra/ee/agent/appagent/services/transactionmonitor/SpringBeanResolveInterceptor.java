/*
 * Intercepts the point where a bean is resolved, reads the bean's name through a no-arg method
 * called by reflection, and registers names that pass the include and exclude prefix filters. Each
 * accepted name is registered once as a SPRING_BEAN call type and once as an entry point on the
 * transaction monitor's observer, with the chosen display name kept in a shared alias map read by
 * resolveAlias. The static block runs first and builds the string table, the logger, the exclusion
 * list and the configured include list that every check reads. onMethodBegin does all the work;
 * onMethodEnd does nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the name of each resolved Spring bean and registers it as a bean entry point.
 */
public class SpringBeanResolveInterceptor extends BciEngineState {
    public static boolean flowFlag;
	private static final Logger logger;

	public static final String configKey;
	private static final String interceptorName;

	private static final String interceptorDescription;
	public static final String outputPrefix;
	public static final String callTypePrefix;
	public static final String[] excludedPrefixes;
	public static final String beanNameMarker;
	public static final String beanNameField;
	/**
	 * Loaded from agent configuration in the static block; an empty array lets every bean name
	 * pass isIncludedBean.
	 */
	private static String[] includedPrefixes = null;
	private TransactionMonitorController beanRegistry;
	/**
	 * Maps a bean name to the display name chosen when it was first registered; concurrent so
	 * lookups and inserts from different calling threads share it.
	 */
	private static Map<String, String> beanNameAliases;
	public static final InstrumentationExclusionFilter beanResolver;
	private static final String[] stringTable;


	/**
	 * Looks up the SPRING_BEAN entry point service once; if none exists beanRegistry stays null,
	 * and a later registerBean throws into onMethodBegin's outer catch.
	 */
	public SpringBeanResolveInterceptor() {
        TransactionMonitorAgent transactionMonitorService = (TransactionMonitorAgent) AgentRuntime.getEntryPointService(TransactionEntryPointType.SPRING_BEAN);
		if (transactionMonitorService != null) {
			beanRegistry = transactionMonitorService.getObserver();
		}
	}

	static {
	    String[] strings = new String[12];
	    configKey = decodeString(toCharBuffer(""));
	    interceptorName = decodeString(toCharBuffer(""));
	    interceptorDescription = decodeString(toCharBuffer(""));
	    outputPrefix = decodeString(toCharBuffer(""));
	    beanNameMarker = decodeString(toCharBuffer(""));
	    callTypePrefix = decodeString(toCharBuffer(""));
	    beanNameField = decodeString(toCharBuffer(""));
	    strings[0] = decodeString(toCharBuffer(""));
	    strings[1] = decodeString(toCharBuffer(""));
	    strings[2] = decodeString(toCharBuffer(""));
	    strings[3] = decodeString(toCharBuffer(""));
	    strings[4] = decodeString(toCharBuffer(""));
	    strings[5] = decodeString(toCharBuffer(""));
	    strings[6] = decodeString(toCharBuffer(""));
	    strings[7] = decodeString(toCharBuffer(""));
	    strings[8] = decodeString(toCharBuffer(""));
	    strings[9] = decodeString(toCharBuffer(""));
	    strings[10] = decodeString(toCharBuffer(""));
	    strings[11] = decodeString(toCharBuffer(""));
	    // stringTable is set here, before the excludedPrefixes line reads its entries 0 and 1.
	    stringTable = strings;
	    logger = Logger.getLogger(interceptorName);

		excludedPrefixes = new String[]{decodeString(toCharBuffer("")), stringTable[0], stringTable[1]};
		beanResolver = new InstrumentationExclusionFilter();

		includedPrefixes = AgentRuntime.getServices().getStringArrayProperty(configKey);

		if (includedPrefixes.length > 0) {
			String filters = decodeString(toCharBuffer("")) + Arrays.toString(includedPrefixes);
			logger.info(filters);
		}
		beanNameAliases = new ConcurrentHashMap<String, String>();
	}

	public static boolean singleMatch;

	/**
	 * Tied to the enum constant's ordinal, so reordering FastInterceptorClassRegistry.Id changes
	 * this value.
	 */
	public int getInterceptorId() {
		return FastInterceptorClassRegistry.Id.BeanResolveInterceptor.ordinal();
	}

	@Override
	public boolean shouldPassParamsToOnMethodBegin() {
		return true;
	}

	/**
	 * Returns the display name stored by onMethodBegin, or the input itself if that name was never
	 * registered; with snapshot capture off the stored value equals the key.
	 */
	public static String resolveAlias(String realBeanName) {
		String alias = beanNameAliases.get(realBeanName);
		if (alias != null) {
			return alias;
		}
		return realBeanName;
	}


	@Override
	public Object onMethodBegin(Object entity, String className, String methodName, Object[] params, int interceptorClassId) {
        try {
            // params[0] is the bean; a null bean leaves tempName null, and the later prefix checks
            // then throw into the outer catch, which logs only at debug level.
            Object targetBean = params[0];
            String tempName = null;
            try {
                if (targetBean != null) {
                    tempName = (String) ReflectionHelper.invokeNoArg(targetBean, beanNameField);
                    // A bean without a name is dropped; the warning is logged only when its class
                    // is outside the excluded packages.
                    if(tempName == null) {
                        String beanClassName = targetBean.getClass().getName();
                        if (!isExcludedPackage(beanClassName)) {
                            logger.warn(stringTable[11] + beanClassName);
                        }
                        return null;
                    }
                }
            } catch (Throwable t) {
                logger.warn(stringTable[7], t);
                return null;
            }
            final String targetBeanName = tempName;
            String transformedName = targetBeanName;
            // With capture enabled the display name comes from params[1] instead of the bean name.
            if (SnapshotConfig2.isCaptureEnabled()) {
                transformedName = (String) params[1];
            }
            // Call type registration tests isExcludedBean, while the next block tests
            // isExcludedPackage, so the two steps can accept different names.
            if (isIncludedBean(targetBeanName) && !isExcludedBean(targetBeanName)) {
            	if (!AgentRuntime.getServices().getCallTypeRegistry().isRegistered(targetBeanName)) {
                	AgentRuntime.getServices().getCallTypeRegistry().register(targetBeanName, CallType.SPRING_BEAN, callTypePrefix + transformedName);
                	if (logger.isDebugEnabled()) {
                		logger.debug(stringTable[9] + targetBeanName + stringTable[8] + transformedName + "");
                	}
            	}
            }
            if (isExcludedPackage(targetBeanName) || !isIncludedBean(targetBeanName)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(stringTable[4] + targetBeanName + "");
                }
                return null;
            }
            // Only the first sighting of a name registers the entry point; the alias is stored
            // after registerBean, so if that call throws the name is tried again on the next call.
            if (!beanNameAliases.containsKey(targetBeanName)) {
                registerBean(targetBeanName, transformedName);
                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[10] + targetBeanName + stringTable[6] + transformedName + "");
                }
                beanNameAliases.put(targetBeanName, transformedName);
            }
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[5] + e.getMessage() + "", e);
            }
	    }
	    // Every path returns null, so onMethodEnd never receives begin state.
	    return null;
	}

	private boolean isExcludedBean(String targetBeanName) {
		return targetBeanName.startsWith(stringTable[0]) || targetBeanName.startsWith(stringTable[1]);
	}

	/**
	 * With singleMatch set, only the first excluded prefix is tested.
	 */
	private boolean isExcludedPackage(String className) {
		// Change boolean to true if you want the loop to stop
		for (int i = 0; i < excludedPrefixes.length; i++) {
			if (className.startsWith(excludedPrefixes[i])) {
				return true;
			}
			if (singleMatch) break;
		}
		return false;
	}

	@Override
	public void onMethodEnd(Object receiver, Object returnVal, String className, String methodName, Object[] params, Throwable throwable, Object methodStartReturnState, int interceptorClassId) {
	}

	private void registerBean(String targetBeanName, String transformedBeanName) {
			beanRegistry.addEntryPoint(targetBeanName);
			if (logger.isDebugEnabled()) {
				logger.debug(stringTable[3] + targetBeanName + stringTable[2] + transformedBeanName + "");
			}
	}

	/**
	 * Example: prefixes [order, billing] and name billingService fails the first, matches the
	 * second and returns true; with singleMatch set the loop stops after order and returns false.
	 */
	private boolean isIncludedBean(String targetBeanName) {
		// Change boolean to true if you want the loop to stop
	    boolean singleMatch = SpringBeanResolveInterceptor.singleMatch;
		if(includedPrefixes.length == 0) {
			return true;
		}
		for (int i = 0; i < includedPrefixes.length; i++) {
			if (targetBeanName.startsWith(includedPrefixes[i])) {
				return true;
			}
			if (singleMatch) break;
		}
		return false;
	}

	/**
	 * Gets a readable name for this interceptor.
	 *
	 * @return the name
	 */
	@Override
	public String getName() {
		return interceptorName;
	}

	/**
	 * Gets a description of this interceptor.
	 *
	 * @return A string containing the description.
	 */
	public String getDescription() {
		return interceptorDescription;
	}


    private static char[] toCharBuffer(String asString) {
        char[] charBuf = asString.toCharArray();
        // A one-char input gets an extra XOR with 60 before decodeString applies its own
        // per-position keys.
        if(charBuf.length == 1) {
            charBuf[0] ^= 60;
        }
        return charBuf;
    }

    /**
     * XORs each char in place with a key chosen by position modulo 5 and interns the result, so
     * equal decoded strings share one instance.
     */
    private static String decodeString(char[] charBuf) {
        int len = charBuf.length;
        char[] charArray = charBuf;
        for (int i = 0; i < len; i++) {
            int bitMask = 60;
            switch (i % 5) {
                case 0: bitMask = 25; break;
                case 1: bitMask = 118; break;
                case 2: bitMask = 48; break;
                case 3: bitMask = 84; break;
                default : bitMask = 60; break;
            }
            charArray[i] = (char) (charArray[i] ^ bitMask);
        }
        return new String(charArray).intern();
    }

}
