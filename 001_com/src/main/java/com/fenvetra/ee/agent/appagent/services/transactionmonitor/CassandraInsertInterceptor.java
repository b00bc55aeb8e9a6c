/*
 * Intercepts a Cassandra insert exit point and records call properties taken from its arguments. A
 * buffer property comes from the first argument, name and body properties from the second, and a
 * string form from the fourth; the third is not read. The id, name, description and logger are
 * static and fixed once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraInsertInterceptor extends AbstractCollectingInterceptor {

	private static final String name = decode(prepare(""));
	private static final String description = decode(prepare(""));
	private static final Logger logger = Logger.getLogger(decode(prepare("")));
	/**
	 * The id is the enum constant's ordinal, so reordering the registry's Id constants changes
	 * this value.
	 */
	private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraInsertExitPointInterceptor.ordinal();

	@Override
	protected void addCallProperties(Object target, Object[] params, List<NameValuePair> callData) {
		// The params array must hold at least four elements, or this throws
		// ArrayIndexOutOfBoundsException.
		addBufferProperty(params[0], callData);
		addNameAndBodyProperties(params[1], callData);
		addToStringProperty(params[3], callData);
	}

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

    // First step of decoding an obfuscated string literal.
    private static char[] prepare(String s){
       char[] chars = s.toCharArray();
       // Only a one-character input is altered here; any other length passes through unchanged.
       if(chars.length== 1)
       {
          chars[0]^=('a');
       }
       return chars;
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(char[] chars){
       int n = chars.length;
       for(int i=0;i<n;++i){
         // The XOR key cycles every five characters, so index 7 gives 7 % 5 = 2 and uses 'T'.
         switch (i%5){
            case 0: chars[i] = (char)(chars[i]^('<'));
                   break;
            case 1: chars[i] = (char)(chars[i]^('_'));
                   break;
            case 2: chars[i] = (char)(chars[i]^('T'));
                   break;
            case 3: chars[i] = (char)(chars[i]^('0'));
                   break;
            default: chars[i] = (char)(chars[i]^('a'));
                   break; 
            }
       }
       // Interning returns the canonical pooled instance, so equal results share one object.
       return new String(chars).intern();
    }
}
