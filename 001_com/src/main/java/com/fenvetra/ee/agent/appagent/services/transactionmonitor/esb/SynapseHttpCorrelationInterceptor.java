/*
 * Instruments an outbound HTTP call. captureState turns the path object in the first argument into
 * an ExitCallDefinition built from its URI. captureSnapshot puts a correlation header into the
 * header holder passed as the second argument. With a current transaction the header carries the
 * current call's exit point type and name; without one the default header is used. The header map
 * is created lazily, as a TreeMap ordered by a HeaderKeyComparator, and is stored back on the
 * holder only when the holder has none.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

public class SynapseHttpCorrelationInterceptor extends
        AbstractHttpExitPoint {
	
	private static final int interceptorId = FastInterceptorClassRegistry.Id.SynapseHttpCorrelationInterceptor
			.ordinal();
	
	/**
	 * The logger below is created from this name, which works because static fields are
	 * initialized in textual order.
	 */
	private static final String name = decodeString(decodeChars("".toCharArray())) + SynapseHttpCorrelationInterceptor.class.getSimpleName();

    private static final String description = decodeString(decodeChars("".toCharArray()));

	private static Logger logger = Logger.getLogger(name);

    public static int counter;
    
    private static final String strings[] = {
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray()))
    };

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	protected void captureSnapshot(Object target, String className,
			String methodName, Object[] params, Throwable rc,
			Object throwable, TransactionContext txn) {
		
		// build the correlation header value
		String value = txn!=null? CorrelationHeaders.createExitHeader(txn, txn.getCurrentCall().getExitPointType(), txn.getCurrentCall().getExitPointName()) : CorrelationHeaders.createDefaultHeader();
		if (logger.isDebugEnabled()) {
			logger.debug(strings[6] + value);
		}
			
		// the headers holder is passed as second argument
		try {
            Object httpHeaders = params[1];
            // Fetches the existing map through a one-String method named by strings[3], using the
            // key strings[5]. A result that is not a Map throws ClassCastException, which the
            // AgentException catch does not handle.
            Map<Object,Object> headersMap = (Map<Object, Object>) ReflectionHelper.invokeMethodSafe(httpHeaders, strings[3], new Class[]{ String.class }, new Object[]{ strings[5] });
            if (headersMap==null) { // create the map with its own comparator and store it on the holder
                headersMap = new TreeMap<Object, Object>(new HeaderKeyComparator(this) );
                // Stores the new map under the same key strings[5], so later calls on this holder
                // find it instead of building another.
                ReflectionHelper.invokeMethodSafe(httpHeaders, strings[4], new Class[] { String.class, Object.class}, new Object[]{ strings[5], headersMap});
            }
            // Adds or overwrites the header under strings[7]. For a map created here, the
            // comparator rather than equals decides whether a key is a duplicate.
            headersMap.put(strings[7], value);
        } catch (AgentException e) {
            logger.warn(strings[2], e);
        }			
	}

	@Override
	protected ExitCallDefinition captureState(Object target, String className,
			String methodName, Object[] params) {
		
		// http path is passed as first argument
		Object path = params[0];
		
		ExitCallDefinition httpExitCall = null;
		
		try {
			if (path!=null) {
				String uri = (String) ReflectionHelper.invokeNoArgMethod(path, strings[1]);
				URI u = new URI(uri);
				httpExitCall = new ExitCallDefinition(u.getHost(), u.getPort(), uri, u.getQuery());				
			}			
		}
		catch (Throwable e) {
			logger.warn(strings[0], e);
		}
		
		return httpExitCall;		
	}

    /**
     * Static accessor that gives other classes in this package the same logger.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * This methods deobfuscates (decodes) the given encoded stings
     *
     * @param obf The obfuscated string
     */
    private static char[] decodeChars(char obf[]) {
        // Only a one-character array is altered, by XOR with 0x3B.
        if (obf.length == 1) {
            obf[0] ^= '\u003B';
            return obf;
        } else {
            return obf;
        }
    }

    /**
     * This methods deobfuscates (decodes) the given encoded stings
     *
     * @param j The obfuscated string
     */
    private static String decodeString(char[] j) {
        int k=0;
        for (int i =0; (k=j.length) > i; i++) {

            // The key is chosen by index modulo 5: 14, 17, 60 and 9, then 59 for remainder 4. For
            // example, index 6 has remainder 1 and uses 17.
            switch (i % 5) {

                case 0:
                    j[i] = (char) (j[i] ^ 14);
                    break;
                case 1:
                    j[i] = (char) (j[i] ^ 17);
                    break;
                case 2:
                    j[i] = (char) (j[i] ^ 60);
                    break;
                case 3:
                    j[i] = (char) (j[i] ^ 9);
                    break;
                default:
                    j[i] = (char) (j[i] ^ 59);
                    break;
            }
        }
        // j is passed to String constructor to return the deobfuscated string which is then interned
        return new String(j).intern();
    }

}
