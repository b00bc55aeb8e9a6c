/*
 * Opens a POJO business transaction in the agent context when an intercepted method begins, then
 * hands the call to the inherited POJO entry-point handling. The static initializer fixes the id,
 * name, description and logger once, before any instance method runs. The three strings pass
 * through both private character helpers, which rewrite characters with XOR and intern the result.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.apache.log4j.Logger;

public class PlayFrameworkInterceptor extends AbstractPojoEntryPoint
{
    /**
     * Ordinal of the registry enum constant, so reordering that enum's constants changes this id.
     */
    private final static int interceptorId;

    private static final String name;
    private static final String description;
    
    private static final Logger log;

    @Override
    public Object onMethodBegin(Object object, String className, String methodName, Object[] params,
            int hash)
    {
        // Begun with no match-point rule and a null last argument, and before the base call, so
        // inherited handling always runs after beginTransaction.
        TransactionMonitorService8.getAgentContext().beginTransaction(TransactionEntryPointType.POJO, BusinessTransactionType.POJO,  (IMatchPointRule) null, null);
        return super.onMethodBegin(object, className, methodName, params, hash);    
   
    }
    @Override
    protected boolean isBackendUnavailable()
    {
        // Answers true on every call, replacing the base class's own check.
        return true;
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    
    static
	{
		interceptorId = FastInterceptorClassRegistry.Id.PlayFrameworkEntryPointInterceptor.ordinal();
        name = decodeString(toObfuscatedChars(""));
		description = decodeString(toObfuscatedChars(""));
	     log = Logger.getLogger(decodeString(toObfuscatedChars("")));
	     
	}
	
    // Decodes an obfuscated string constant.
    private static char[] toObfuscatedChars(final String str) {
		final char[] chars = str.toCharArray();
		// Only a one-character input is changed, by XOR with 0x14; longer inputs come back as the
		// plain toCharArray copy.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x14);
		}
		return chars;
}
	
	  /**
	   * Rewrites the given array in place, XORing each character with a key picked by index mod 5;
	   * index 7 gives 7 % 5 = 2 and key 115. The result is interned.
	   */
	  private static String decodeString(final char[] obfuscatedString) {
			int predictionLimit = obfuscatedString.length;
			char[] predictedChars = obfuscatedString;
			for (int i = 0; i < predictionLimit; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 26;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 115;
						break;
					case 3:
						key = 123;
						break;
					default:
						key = 20;
						break;
				}
				predictedChars[i] = (char) ((int) predictedChars[i] ^ key);
			}
			return new String(predictedChars).intern();
	}

}
