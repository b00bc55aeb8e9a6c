/*
 * Builds the HTTP exit-call definition for an intercepted call. It reads a field of the target
 * object by reflection, follows the methodNames chain from that value to a java.net.URL, and takes
 * the host, port and query from that URL. On any failure it logs the error, bumps the shared
 * EsbCounters.counter when BCI logging is enabled, and returns null. Identity comes from a fixed
 * interceptor id plus the name and description constants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpResponseTimeInterceptor;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.URL;

public class OracleOsbHttpResponseTimeInterceptor extends
		HttpResponseTimeInterceptor {
	
	private static final String name3 = decodeString(decodeChars("".toCharArray()));
    private static final String description3 = decodeString(decodeChars("".toCharArray()));
	
	private static final int interceptorId2 = FastInterceptorClassRegistry.Id.OracleOSBHTTPResponseTimeInterceptor.ordinal();

	private static Logger logger12 = Logger.getLogger(decodeString(decodeChars("".toCharArray())));
	    
    private static final String[] methodNames = new String[] {
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
    };
    
    private static final String strings[] = {
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
    };
    
	@Override
	protected ExitCallDefinition buildExitPoint(Object o, String aClass,
			String aMethod, Object[] args) {
		
		// Copied before the try. On failure the copy plus one is written back, so the stored value
		// is one more than the value seen on entry, even if the counter changed in the meantime.
		int _counter2 = EsbCounters.counter;
		
		try {

			Object httpConduit = ReflectionHelper.getFieldValueChecked(o, strings[1], true);
			// Calls each method in methodNames in turn, starting from the field value, and casts
			// the last result to URL. A null result fails at url.getHost() and a non-URL result
			// fails at the cast; both end in the catch block.
			URL url = (URL) ReflectionHelper.invokeChain(httpConduit, methodNames);
			ExitCallDefinition exitPoint = new ExitCallDefinition(url.getHost(), url.getPort(), url,
					url.getQuery());			

			return exitPoint;
			
		} catch (Exception e) {
			logger12.error(strings[0]+e);
			logger12.debug(e);
			if (BciEngineState.loggingEnabled) {
                EsbCounters.counter = ++_counter2;
            }
			return null;
		}
		
	}


	@Override
	public int getInterceptorId() {
		return interceptorId2;
	}

	@Override
	public String getName() {
		return name3;
	}

	@Override
	public String getDescription() {
		return description3;
	}
    
    /**
     * Only a one-character array is changed, by XOR with 0x62. Arrays of other lengths pass
     * through as they are.
     */
    private static char[] decodeChars(char obf[]) {
        if(obf.length== 1){
            obf[0]^='\u0062';
            return obf;
        }else{
            return obf;}
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 and interns the result.
     * Index 4 uses 98, and index 5 wraps back to 49.
     */
    private static String decodeString(char[] j) {
        int k=0;
        for(int i =0;(k=j.length) > i;i++){
            switch(i % 5) {
                case 0:
                    j[i]=(char)(j[i]^ 49);
                    break;
                case 1:
                    j[i]=(char)(j[i]^ 57);
                    break;
                case 2:
                    j[i]=(char)(j[i]^ 30);
                    break;
                case 3:
                    j[i]=(char)(j[i]^ 60);
                    break;
                default:
                    j[i]=(char)(j[i]^ 98);
                    break;
            }
        }
        return new String(j).intern();
    }

}
