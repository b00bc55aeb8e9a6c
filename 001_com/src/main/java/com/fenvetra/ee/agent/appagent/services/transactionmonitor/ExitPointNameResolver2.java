/*
 * Builds a display name for an exit-point call. Contexts that are ResolvedTargetInfo get their
 * name from ExecutionNameBuilder. For other contexts, the class name from InvokedClassNameResolver
 * is joined with the invoked method's name through a separator.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedTargetInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

import java.util.Map;

public class ExitPointNameResolver2 extends InvokedClassNameResolver {
    
    public static final String prefix = "";
    private final static String separator = "";
    private static Logger logger = Logger.getLogger(decode(prepare("")));
    private static final String logPrefix = decode(prepare(""));

    @Override
	public String resolveName(Toggleable ex, Map<String, String> parameters) {
        // Read once per call; it matters only on the path that ends in null.
        boolean enlTemp = AbstractTransactionSupport.enabled;
    	ExecutionContext exCtx = (ExecutionContext) ex;
        MethodExecutionEnvironment env = exCtx.getEnvironment();
        
        // The check is on the runtime type of the context, which is the same object passed in as
        // ex.
        if (exCtx instanceof ResolvedTargetInfo) {
        	return ExecutionNameBuilder.buildName(env);
        } else {
            StringBuilder nameBuilder = new StringBuilder();

            // The parent resolver supplies the class part of the name from the same context and
            // parameters.
            String classNameLine = super.resolveName(ex, parameters);

            if (classNameLine.contains("")) {
                return null;
            }

            nameBuilder.append(classNameLine)
		               .append(separator)
		               .append(env.getMethodName());
            // The debug check keeps the name from being built into a log string when debug logging
            // is off.
            if (logger.isDebugEnabled()) {
            	logger.debug(logPrefix + nameBuilder.toString() + "");
            }
            if (nameBuilder.length() > 0) {
            	return nameBuilder.toString();
            	
            }
            // On this null path, a set flag also flips BciEngineState.toggle.
            if (enlTemp) {
            	BciEngineState.toggle = !BciEngineState.toggle;
            }
            return null;
        }
    }
    
    /**
     * Same five-key XOR cycle as the sibling decoders, with this class's own keys; the array is
     * changed in place.
     */
    private static String decode(char[] cs) {
		for (int index = 0, length = cs.length; length > index; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 81;
					break;
			}
			cs[index] ^= key;
		}
		return new String(cs).intern();
	}

	private static char[] prepare(String s) {
		final char[] cs = s.toCharArray();
		// Only single-character input gets this extra XOR before decoding.
		if (cs.length == 1)
			cs[0] ^= 0x51;
		return cs;
	}
    
}
