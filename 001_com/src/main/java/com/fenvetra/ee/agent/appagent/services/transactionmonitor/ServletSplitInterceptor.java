/*
 * A transaction interceptor that names a split for servlet entry points from a method-split rule.
 * It reports itself as not splittable, cacheable and splitting on return. buildSplitName gives a
 * name only when all of these hold: the entry point is a servlet, a split value exists, the rule
 * has a method split config, and the first callee argument equals that config's method name. Every
 * other path, including any exception, returns null. The name, description, logger name and error
 * message are decoded at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

public class ServletSplitInterceptor
        extends AbstractTransactionInterceptor2 {

    static Logger logger = Logger.getLogger(
            decodeString(toXorChars("")));

    private static final String interceptorDescription = decodeString(toXorChars(""));
    private static final String interceptorName = decodeString(toXorChars(""));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JSONBindingInterceptor.ordinal();

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected boolean isSplittable() {
        return false;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected boolean isSplitOnReturn() {
        return true;
    }

    @Override
    protected String buildSplitName(Object caller,
                                      String callerClassName, String callerMethodName,
                                      Object[] caleeParameters, Object splitValue,
                                      int interceptorId, TransactionEntryPointType entryPointType,
                                      IMatchPointRule entryRule, String backendName, boolean collectSplitData) {
        // A non-servlet type or a null split value falls straight to the final null return without
        // touching the rule.
        if (entryPointType.equals(TransactionEntryPointType.SERVLET) && (splitValue != null)) {
            try {
                // The cast expects a servlet entry point to carry a ServletMatchRule. A
                // ClassCastException here is caught below and logged, and the method returns null.
                ServletMatchRule servletRule = (ServletMatchRule) entryRule;
                MethodTransactionSplitConfig splitConfig = servletRule.getMethodSplitConfig();

                if (splitConfig == null) return null;
                else {
                    // The first callee argument must be a String. A null or missing argument
                    // throws, and the catch turns that into a null result.
                    String calee = (String) caleeParameters[0];
                    if (!calee.equals(splitConfig.getMethodName())) return null;

                    // Joins backendName, a literal and splitValue.toString(). String concatenation
                    // turns a null backendName into the text null rather than throwing.
                    return backendName + "" + splitValue.toString();


                }
            } catch (Exception e) {
                logger.error(errorMessage, e);
            }
        }
        return null;
    }

    /**
     * Initialized during class loading, so it is already set before any call to buildSplitName can
     * use it.
     */
    private static final String errorMessage = decodeString(toXorChars(""));


    public static int sharedCounter = 0;


    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;
    }

    /**
     * Only a one-char array is changed, by XOR with 43, before decodeString applies its own masks.
     */
    private static char[] toXorChars(String sValue) {
        char[] cArray = sValue.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 43);
        }

        return cArray;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5 (2, 54, 56, 68, 43) and interns
     * the result.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            char c = ca[i];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 43;
                    break;
            }
            c = (char) (c ^ mask);
            ca[i] = c;
        }
        return new String(ca).intern();
    }
}
