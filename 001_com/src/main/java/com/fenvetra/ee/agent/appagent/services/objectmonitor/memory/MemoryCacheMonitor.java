/*
 * Turns custom cache configurations into instrumentation. Method and constructor caches become
 * interception rules, installed through an InterceptorManager between begin and commit.
 * Static-field caches become probe names handed to a ProbeScheduler, whose CacheEntryListener
 * registers trackers. Each configuration is recorded in CacheConfigRegistry, and the ids of the
 * current batch are passed to removeStale. enable and disable start and stop the scheduler.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationEntry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationInfo;
import com.fenvetra.ee.agent.util.ProbeScheduler;
import com.fenvetra.controller.api.dto.ClassFieldDefinition;
import com.fenvetra.controller.api.dto.POJOObjectConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import org.apache.log4j.Logger;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.HashSet;
import java.util.Set;

public class MemoryCacheMonitor {



    /**
     * Interception rules are collected between begin and commit on this manager.
     */
    InterceptorManager collector;

    /**
     * Receives the static-field probe list; its listener is the CacheEntryListener created in the
     * constructor.
     */
    ProbeScheduler cacheAgent;

    BciEngine engine;

    
    /**
     * Binds both interceptor classes in InterceptorClassRegistry under their fully qualified names
     * during construction.
     */
    public MemoryCacheMonitor(Logger logger, BciEngine engine, SliceProvider slicer) {
        this.engine = engine;
        collector = new InterceptorManager(logger, engine);
        cacheAgent = new ProbeScheduler(engine, slicer, new CacheEntryListener(this, null));
        InterceptorClassRegistry.bindClass(CacheConstructorInterceptor.class.getName(),
                CacheConstructorInterceptor.class);
        InterceptorClassRegistry.bindClass(CacheMethodInterceptor.class.getName(),
                CacheMethodInterceptor.class);
    }

    /**
     * In slave mode, configurations are recorded in the registry and the batch ids are passed to
     * removeStale; otherwise applyConfigurations registers them and also installs rules and
     * probes.
     */
    public void configure(CustomCacheConfiguration[] configs, boolean isSlaveMode) {
        boolean debug = DebugFlags.debugLoggingEnabled;
        if (isSlaveMode) {
            // Collects every id in this batch so removeStale can compare the registry against it.
            Set<Long> activeConfigIds = new HashSet<Long>(configs.length);
            for (CustomCacheConfiguration config : configs) {
                long configId = config.getId();
                activeConfigIds.add(configId);
                POJOObjectConfiguration pojoConfig = config.getCacheObject();
                // Method and constructor configurations are registered by id, whereas static-field
                // ones are registered under class and field name, the key
                // CacheEntryListener.setField looks up.
                if (pojoConfig.isMethod() || pojoConfig.isConstructor()) {
                    CacheConfigRegistry.register(new ConfigurationEntry(configId,
                            config.isEnabled(), config.isEnabled(), ConfigurationInfo.Type.MEMORY_STRUCTURE, config));
                    if (!debug) {
                        continue;
                    }
                }

                if (pojoConfig.isStaticField()) {
                    ClassFieldDefinition classField = pojoConfig.getClassField();
                    CacheConfigRegistry.registerByKey(new ConfigurationEntry(configId,
                            config.isEnabled(), config.isEnabled(), ConfigurationInfo.Type.MEMORY_STRUCTURE, config),
                            classField.getClassName(),
                            classField.getStaticFieldName());
                }
                if (debug) {
                    break;
                }
            }
            CacheConfigRegistry.removeStale(activeConfigIds, ConfigurationInfo.Type.MEMORY_STRUCTURE);
            if (!debug) {
                return;
            }
        }
        applyConfigurations(configs);
    }


    /**
     * Disabled configurations install no rule or probe but are still registered, so the registry
     * reflects every configuration in the batch.
     */
    private void applyConfigurations(CustomCacheConfiguration[] configs) {
        boolean debug = DebugFlags.debugLoggingEnabled;
        Set<Long> activeConfigIds = new HashSet<Long>(configs.length);
        try {
            // Every rule is added between begin and commit; a ReportingException at any point
            // skips the remaining steps, including parseProbes and removeStale, and is logged and
            // reported instead of thrown.
            collector.begin();
            StringBuilder jsProbeNames = new StringBuilder();
            // Starts empty and is set only after the first entry, so no separator precedes the
            // first name; two enabled fields a.B#x and c.D#y give a.B#x, the separator, then
            // c.D#y.
            String jsProbeNamesSeparator = "";
            for (CustomCacheConfiguration config : configs) {
                long configId = config.getId();
                activeConfigIds.add(configId);
                POJOObjectConfiguration pojoConfig = config.getCacheObject();
                if (pojoConfig.isMethod() || pojoConfig.isConstructor()) {
                    if (config.isEnabled()) {
                        // A method configuration uses CacheMethodInterceptor; a constructor
                        // configuration uses CacheConstructorInterceptor when debug logging is
                        // off.
                        Class interceptorClass =
                                (pojoConfig.isMethod()) ?
                                        CacheMethodInterceptor.class :
                                        debug ?
                                                CacheMethodInterceptor.class :
                                                CacheConstructorInterceptor.class;
                        POJOMethodDefinition methodDef = pojoConfig.getPojoMethod();
                        // The rule matches on the configured match type, class, method name and
                        // parameter types, and routes matches to the chosen interceptor.
                        BootCounter rule = new BootCounter(methodDef.getMatchType(), methodDef.getClassName(),
                                methodDef.getMethodName(),
                                methodDef.getMethodParameterTypes(), interceptorClass);
                        // The binding carries the config id and configuration into the rule's
                        // scope.
                        rule.setScope(
                                new CustomCacheBinding(pojoConfig.getIdentifyingName(), encodedStrings[3], config.getId(),
                                        config));
                        collector.addRule(rule);
                    }
                    CacheConfigRegistry.register(new ConfigurationEntry(configId,
                            config.isEnabled(), config.isEnabled(), ConfigurationInfo.Type.MEMORY_STRUCTURE, config));
                    if (!debug) {
                        continue;
                    }
                }

                if (pojoConfig.isStaticField()) {
                    ClassFieldDefinition classField = pojoConfig.getClassField();
                    // Only enabled static fields become probes, written as class name, '#', field
                    // name.
                    if (config.isEnabled()) {
                        jsProbeNames.append(jsProbeNamesSeparator);
                        jsProbeNames.append(classField.getClassName()).append('#').append(classField.getStaticFieldName());
                        jsProbeNamesSeparator = encodedStrings[1];
                    }

                    CacheConfigRegistry.registerByKey(new ConfigurationEntry(configId,
                            config.isEnabled(), config.isEnabled(), ConfigurationInfo.Type.MEMORY_STRUCTURE, config),
                            classField.getClassName(),
                            classField.getStaticFieldName());
                }
                if (debug) {
                    break;
                }
            }
            // Rules take effect on commit, before the probe list is parsed; with no enabled static
            // fields the scheduler receives an empty string.
            collector.commit();
            cacheAgent.parseProbes(jsProbeNames.toString());
            CacheConfigRegistry.removeStale(activeConfigIds, ConfigurationInfo.Type.MEMORY_STRUCTURE);
            // Clears the memory store's seen classes after each successful apply.
            ObjectMonitorService.getMemoryMonitor().getOperationsManager().getMemoryStore()
                    .clearSeenClasses();

        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + encodedStrings[2]);
        }
    }

    /**
     * Runs an empty begin and commit cycle on the interceptor manager; failures are logged and
     * reported rather than thrown.
     */
    public void refresh() {
        try {
            collector.begin();
            collector.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + encodedStrings[0]);
        }

    }

    public void enable() {
        cacheAgent.start();
    }

    public void disable() {
        cacheAgent.stop();
    }

    /**
     * Package access lets CacheEntryListener log through the same logger.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * Declared before encodedStrings, and both are built by the static decodeString during class
     * initialization.
     */
    private static final Logger logger = Logger.getLogger(((String) decodeString(toXorChars(""))));

    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * A one-character input is first XORed with 0x2E; longer inputs pass through unchanged before
     * decodeString applies its own keys.
     */
    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char) (chars[0]  ^ 0x2E);
        }
        return chars;
    }

    
                /**
                 * XORs each char in place with a key cycling every five positions, then interns
                 * the result.
                 */
                private static String decodeString(char[] chars) {
                	for (int i = 0, len = chars.length; i < len; i++) {
                		int key;
                		switch (i % 5) {
                			
                			case 0:
                				key = 0x52;
                				break;
                			
                			case 1:
                				key = 0x54;
                				break;
                			
                			case 2:
                				key = 0x7d;
                				break;
                			
                			case 3:
                				key = 0x45;
                				break;
                			
                			default:
                				key = 0x2e;
                				break;				
                		}
                		chars[i] ^= key;
                	}
                	return new String(chars).intern();
                }
                
}
