/*
 * Registers bytecode interceptors for POJO match configurations. The constructor binds
 * CustomDataExitPoint and CustomAsyncCorrelator under their class names in
 * InterceptorClassRegistry. registerAll turns each AgentFlags config into a rule matcher chosen by
 * its match type. registerRule wraps that rule in an InterceptorBinding2 and adds it to the BCI
 * engine's registry, pairing async configs with the correlator and the others with the exit point.
 * A failure to add a binding is logged as a warning, and registration of the remaining configs
 * continues.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineService;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.List;

public class PojoRuleRegistrar {

    private static final Logger logger;
    private BciEngineService bciEngine;
    /**
     * Indexed by use: 0 sits between class and method on the console line, 1 leads the debug line,
     * 2 starts the console line, and 3 and 4 are the async and exit-point binding warnings.
     */
    private static final String messages[] = {
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare(""))
    };

    static {
        logger = Logger.getLogger(decode(prepare("")));
    }
    
	/**
	 * Both classes are bound here, before registerAll can add any binding that names them.
	 */
	public PojoRuleRegistrar(BciEngineService bciEngine) {
		this.bciEngine = bciEngine;

		final String dataExitPointClassName = CustomDataExitPoint.class.getName();
		InterceptorClassRegistry.bindClass(dataExitPointClassName, CustomDataExitPoint.class);
		final String correlatorClassName = CustomAsyncCorrelator.class.getName();
		InterceptorClassRegistry.bindClass(correlatorClassName, CustomAsyncCorrelator.class);
	}

	public void registerAll(List<AgentFlags> aPojoConfigs) {
		int mode = AgentFlags.mode;
		// With mode zero every config is registered; any other value stops after the first.
		for (AgentFlags pojo : aPojoConfigs) {
			registerFlag(pojo);
			if (mode != 0)
				break;
		}
	}

	private void registerFlag(AgentFlags aPojoConfig) {
		int mode = AgentFlags.mode;
        POJOMatchType type = aPojoConfig.getMatchType();
        
        final String className = aPojoConfig.getClassName();
        final String methodName = aPojoConfig.getMethodName();
        
        if (logger.isDebugEnabled())
            logger.debug(messages[1] + type + "");
        // With a non-zero mode each case falls through to the following ones.
        switch (POJOMatchTypeOrdinals.ordinals[type.ordinal()]){
        case 1:
            // Every case matches the method name with EQUALS; only the matcher class changes
            // between cases.
            ClassPatternMatcher rule = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
            // Only this case also writes a line to standard output.
            System.out.println(messages[2] + className + messages[0] + methodName);
            registerRule(rule, aPojoConfig.isAsync());
            if (mode == 0)
                break;
            
        case 2:
            registerRule(new ClassMatchRule(className, new StringMatch(StringMatchType.EQUALS, methodName)), aPojoConfig.isAsync());
            if (mode == 0)
                break;
            
        case 3:
            registerRule(new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, methodName)), aPojoConfig.isAsync());
            if (mode == 0)
                break;
            
        case 4:
            registerRule(new ClassNameMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName)), aPojoConfig.isAsync());
            break;
        }
        
    }

	private void registerRule(RuleMatcher rule, boolean isAsync) {
		// With mode zero an async config gets only the correlator binding and returns here, so the
		// exit-point binding below is added only for non-async configs.
		if (isAsync) {
		    InterceptorBinding2 binding = new InterceptorBinding2(rule, CustomAsyncCorrelator.class);
		    try {
		        bciEngine.getRegistry().addInterceptor(binding);
		    }
		    catch (Throwable e) {
		        logger.warn(messages[3], e);
		    }
		    if (AgentFlags.mode == 0)
		        return;
		}
		
		InterceptorBinding2 binding = new InterceptorBinding2(rule, CustomDataExitPoint.class);
		try {
		    bciEngine.getRegistry().addInterceptor(binding);
		}
		catch (Throwable e) {
		    logger.warn(messages[4], e);
		}
    }

    // Single-character constants get an extra mask on their only character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Undoes the XOR masking of a constant string with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
