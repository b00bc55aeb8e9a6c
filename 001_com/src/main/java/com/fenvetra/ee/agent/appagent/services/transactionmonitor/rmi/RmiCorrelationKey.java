/*
 * A call node that lazily reads two parts from a target object through RmiPropertyReader and
 * caches them, along with a combined correlation key. buildKey joins a static prefix with the
 * first and second parts, and each part getter reads from the target only while its cached field
 * is still null. The static initializer produces the prefix and tag by XOR-ing each character with
 * a position-based key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import org.apache.log4j.Logger;

public class RmiCorrelationKey extends CallNode
{
    /**
     * Object both key parts are read from; it is fixed at construction.
     */
    private final Object target;

    private static final String keyPrefix;

    private String firstPart;

    private String secondPart;

    private String combinedKey;
    
    private static final String encodedTag;

    /**
     * @param owner
     *            The owning interceptor.
     * @param target
     *            The object the key parts are read from.
     */
    public RmiCorrelationKey(AbstractExitCallInterceptor owner, Object target)
    {
        super(owner);
        this.target = target;
    }

    /**
     * The key is built once and then reused. String concatenation turns a null part into the text
     * "null", so combinedKey is non-null after the first call and is never rebuilt.
     */
    public String buildKey(Logger logger)
    {
        if(combinedKey == null) {
            combinedKey = keyPrefix + getFirstPart(logger) + "" + getSecondPart(logger);
        }
        return combinedKey;
    }

    /**
     * A null result from readStringProperty is not cached, so the next call reads the target
     * again.
     */
    public String getFirstPart(Logger logger)
    {
        if(firstPart == null) {
            firstPart = RmiPropertyReader.readStringProperty(target,logger);
        }
        return firstPart;
    }
    
    /**
     * As with the first part, a null from readIntPropertyAsString leaves the field null and the
     * read is retried on the next call.
     */
    public String getSecondPart(Logger logger)
    {
        if(secondPart == null) {
            secondPart = RmiPropertyReader.readIntPropertyAsString(target,logger);
        }
        return secondPart;
    }
    
    static {
        // Build key prefix
        char[] value = "".toCharArray();
        // Each character is XOR-ed with a key chosen by its index mod 5. For example, index 7
        // gives 7%5=2 and so key 102; XOR-ing twice with the same key restores the character.
        for (int i = 0; i<value.length;i++)
        {
        	int keyOrdinal = i%5;
        	int theKey = 12;
        	switch(keyOrdinal)
        	{
        	case 0:
        		theKey = 12;
        		break;
        	case 1:
        		theKey = 36;
        		break;
        	case 2:
        		theKey = 102;
        		break;
        	case 3:
        		theKey = 22;
        		break;
        	default:
        		theKey = 104;
        		break;
        	}
        	value[i] = (char) (value[i] ^ theKey);
        }
        keyPrefix = new String(value).intern();
   	
        // The same position-keyed XOR is run again on a fresh array to produce the tag.
        value = "".toCharArray();
        for (int i = 0; i<value.length;i++)
        {
        	int keyOrdinal = i%5;
        	int theKey = 12;
        	switch(keyOrdinal)
        	{
        	case 0:
        		theKey = 12;
        		break;
        	case 1:
        		theKey = 36;
        		break;
        	case 2:
        		theKey = 102;
        		break;
        	case 3:
        		theKey = 22;
        		break;
        	default:
        		theKey = 104;
        		break;
        	}
        	value[i] = (char) (value[i] ^ theKey);
        }
        encodedTag = new String(value).intern();

    }

}
