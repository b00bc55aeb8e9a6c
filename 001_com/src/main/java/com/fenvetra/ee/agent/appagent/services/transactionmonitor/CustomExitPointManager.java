/*
 * Registers exit-point instrumentation rules with the bytecode engine and keeps a static
 * id-to-definition map. User-supplied definitions go through registerCustomExitPoints into one
 * InterceptorManager, with rules handled by CustomExitPointHandler. Built-in definitions from
 * ExitPointRegistry go through registerExitPoints into a second manager, with rules handled by
 * CustomExitPointInterceptor. Each batch of rules sits between begin and commit. The instance
 * listens to two configuration properties, an excluded-names list and a boolean switch, and
 * changes to either can re-run registerExitPoints. getDefinition and getInterceptor are static
 * lookups over state shared by all instances.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.ExitPointRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomExitPointManager implements ConfigChangeListener {

	/**
	 * Used by the manager for user-supplied rules and for most logging here; debugLogger serves
	 * only the built-in rule manager.
	 */
	private static final Logger logger = Logger.getLogger(decode(prepare("")));
	private static final Logger debugLogger = Logger.getLogger(decode(prepare("")));
	
    private final InterceptorManager customInterceptorRegistry;
    private final InterceptorManager interceptorRegistry;
	/**
	 * A null value means nothing is excluded; onConfigChanged never leaves an empty set here.
	 */
	private Set<String> excludedNames;
	
	/**
	 * Built-in keys that are skipped unless enabled is true or the agent is the lite edition.
	 */
	private Set <String> ignoredNames = null;
	/**
	 * Static and overwritten by each constructor, so getInterceptor uses the registry of the most
	 * recently built instance.
	 */
	private static InterceptorRegistry classRegistry;
	/**
	 * Set from the second watched property; while false, ignored keys and CACHE-type exit points
	 * are not instrumented.
	 */
	private boolean enabled = false ;

	/**
	 * Shared by every instance; a later put for the same id replaces the earlier definition.
	 */
	private static TrackedConcurrentMap<Long, CustomExitPointDefinition> definitionsById = new TrackedConcurrentMap<Long, CustomExitPointDefinition>();
	
	public CustomExitPointManager(BciEngine bciEngine, AgentContext agentContext) {
		super();
		boolean flag = ServiceFlags.enabled;
		this.customInterceptorRegistry = new InterceptorManager(CustomExitPointManager.logger, bciEngine);
        interceptorRegistry = new InterceptorManager(CustomExitPointManager.debugLogger, bciEngine);
        classRegistry = bciEngine.getRegistry();
        // Entries 2 and 3 of stringTable are the property names that onConfigChanged compares
        // against; entry 9 is passed as the section.
        agentContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(
        		stringTable[9], 
        		new String[] {stringTable[2],
        					stringTable[3]}, 
        		this);

        // Binds instances of both handler classes whose names the rules below refer to.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CustomExitPointHandler());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CustomExitPointInterceptor());


        ignoredNames = CollectionUtils2.setFromArray(
        		new String[] {stringTable[10]});
        if (flag) {
        	BciEngineState.toggle = !BciEngineState.toggle;
        }
	}
	
	/**
	 * Instruments the given custom exit point definitions and remembers them by id.
	 * @param realDefinitionList the definitions to instrument
	 */
	public void registerCustomExitPoints(Collection<CustomExitPointDefinition> realDefinitionList) {
		boolean flag = ServiceFlags.enabled;
		try {
			customInterceptorRegistry.begin();
			for (CustomExitPointDefinition customExitPointDefinition : realDefinitionList) {
				// The numeric id is copied into the string exit-point definition id before the
				// rule is built.
				customExitPointDefinition.setExitPointDefinitionId(""+customExitPointDefinition.getId()); 
				
				// The scope pairs the definition id with its type; built-in rules pair the id with
				// the registry key instead.
				IdNamePair combinedPair = new IdNamePair(customExitPointDefinition.getId(), customExitPointDefinition.getType());
				BootCounter listener = BootCounter.create(customExitPointDefinition.getInstrumentationPoint().getMethodDefinition(), CustomExitPointHandler.class.getName());
				listener.setScope(combinedPair);
				customInterceptorRegistry.addRule(listener);
				// Stored so getDefinition can later find the definition by id.
				definitionsById.put(customExitPointDefinition.getId(), customExitPointDefinition);
				// When ServiceFlags.enabled is set, only the first definition is processed.
				if (flag) {
					break;
				}
			}
			// If any step throws ReportingException, commit is skipped, and the error is logged
			// and reported with this class's simple name as context.
			customInterceptorRegistry.commit();
		} catch (ReportingException ex) {
			ex.logAndReport(CustomExitPointManager.logger, this.getClass().getSimpleName() + stringTable[11]);
		}
	}
	
	/**
	 * Adds only the id lookup; no instrumentation rule is created.
	 */
	public static void registerDefinition(CustomExitPointDefinition definition) {
		definitionsById.put(definition.getId(), definition);
	}
	
    
    
    /**
     * Instruments the built-in exit points, skipping ignored and excluded names.
     */
    public void registerExitPoints() {
        boolean flag = ServiceFlags.enabled;
        try {
        	interceptorRegistry.begin();
        	// Each map in the list takes a key to the definitions registered under it.
        	List<Map<String, List<CustomExitPointDefinition>>> registry = ExitPointRegistry.getCustomExitPoints();
        	Set<String> classes = new HashSet<String>();
        	for (Map<String, List<CustomExitPointDefinition>> mmap : registry) {
        		for (String key : mmap.keySet()) {
        			// For example, with enabled false, a full edition and debug logging off, an
        			// ignored key is skipped silently; with debug on it is logged first.
        			if (!enabled && !AgentManager.getInstance().isLiteEdition() && ignoredNames.contains(key)) {
        				if (!logger.isDebugEnabled()) {
        					continue;
        				}
        				logger.debug(key + stringTable[8]);
        				if (!flag) {
        					continue;
        				}
        			}
        			// Excluded keys create no rules and are only logged.
        			if (excludedNames == null || !excludedNames.contains(key)) {
        				List<CustomExitPointDefinition> bcis = mmap.get(key);
        				for (CustomExitPointDefinition bci : bcis) {
        					// CACHE-type exit points follow the same rule as ignored keys: they
        					// are instrumented only once enabled is true.
        					if (bci.getType().equals(TransactionExitPointType.CACHE.name()) && !enabled) {
        						if (!logger.isDebugEnabled()) {
        							continue;
        						}
        						logger.debug(key + stringTable[6]);
        						if (!flag) {
        							continue;
        						}
        					}
        					// Collects every key that got a rule so the summary log line lists
        					// them.
        					classes.add(key);
        					IdNamePair combinedPair = new IdNamePair(bci.getId(), key);
        					BootCounter listener = BootCounter.create(bci.getInstrumentationPoint().getMethodDefinition(), CustomExitPointInterceptor.class.getName());
        					listener.setScope(combinedPair);
        					interceptorRegistry.addRule(listener);
        					definitionsById.put(bci.getId(), bci);
        					// When ServiceFlags.enabled is set, each loop stops after its first
        					// pass.
        					if (flag) {
        						break;
        					}
        				}
        				if (flag) {
        					logger.info(stringTable[7] + key + "");
        				}
        			} else {
        				logger.info(stringTable[7] + key + "");
        			}
        			if (flag) {
        				break;
        			}
        		}
        		if (flag) {
        			break;
        		}
        	}
        	logger.info(stringTable[5] + classes + "");
        	interceptorRegistry.commit();
        } catch (ReportingException ex) {
            ex.logAndReport(logger, this.getClass().getSimpleName() + stringTable[4]);
        }
    }



	@Override
	public void onConfigChanged(String section, String propertyName, String value) {
		logger.info(stringTable[0] + propertyName + stringTable[1] + value + "");
		if (propertyName.equals(stringTable[2])) {
			final Set oldSet = excludedNames;
	        // A blank value, or one that splits to no names, becomes null, so "no exclusions" has
	        // one form and the change test below stays simple.
	        excludedNames = StringUtils.isEmpty(value) ? null : StringUtils.splitToSet(value);
	        if (excludedNames != null && excludedNames.size() == 0) {
	        	excludedNames = null;
	        }
			// Re-registers only on a real change: null to a set, a set to null, or two unequal
			// sets; an unchanged set does nothing.
			if (oldSet == null && excludedNames != null || oldSet != null && excludedNames == null ||
				oldSet != null && excludedNames != null && !oldSet.equals(excludedNames)) {
				registerExitPoints();
			}
			// With ServiceFlags.enabled false, handling stops here; otherwise the name is also
			// checked against the switch property.
			if (!ServiceFlags.enabled) {
				return;
			}
		}
		if (propertyName.equals(stringTable[3])) {
			// An unparsable value reads as false, and registration re-runs even when the value is
			// unchanged.
			enabled = StringUtils.toBoolean(value, false);
			registerExitPoints();
		}
	}  
    
    public static CustomExitPointDefinition getDefinition(long definitionId) {
        return definitionsById.get(definitionId);
    }

    /**
     * classRegistry is set only in the constructor, so this lookup needs an instance to have been
     * built first.
     */
    public static InterceptorDescriptor getInterceptor(int id) {
    	final InterceptorDescriptor interceptorById = classRegistry.getInterceptorById(id);
        return interceptorById;
    }

    private void reserved() {
    }
    
    /**
     * Uses the same five-key XOR cycle as the other decoders here, but with its own keys; it
     * changes the passed array in place.
     */
    private static String decode(char[] cs) {
		for (int index = 0, length = cs.length; length > index; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 39;
					break;
			}
			cs[index] ^= key;
		}
		return new String(cs).intern();
	}

	private static char[] prepare(String s) {
		final char[] cs = s.toCharArray();
		// Only single-character input gets this extra XOR before decoding; longer input passes
		// through unchanged.
		if (cs.length == 1)
			cs[0] ^= 0x27;
		return cs;
	}
	
	/**
	 * Filled during class initialization, before any constructor runs.
	 */
	private static final String[] stringTable = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	}; 
}
