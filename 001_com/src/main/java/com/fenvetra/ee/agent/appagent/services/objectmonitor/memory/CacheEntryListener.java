/*
 * Handles a static-field assignment reported through the ProbeScheduler that MemoryCacheMonitor
 * builds with this listener. setField looks up a configuration registered under the class and
 * field names, applies it to the memory store for the object's class, derives a name from the
 * object, and registers a tracker with the memory controller. When no configuration exists for the
 * pair, nothing happens.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.util.AttributeListener;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

class CacheEntryListener implements AttributeListener {
    // container
    final MemoryCacheMonitor monitor;

    /**
     * Only reachable through the package-private constructor below, which ignores its token
     * argument.
     */
    private CacheEntryListener(MemoryCacheMonitor monitor) {
        this.monitor = monitor;
    }

    public void setField(Object obj, String className, String fieldName) {

        // Sized for the single property entry it holds; the map is handed to the tracker as is.
        Map<String, String> properties = new HashMap<String, String>(1);
        properties.put(encodedStrings[0], encodedStrings[2]);

        // The key matches registerByKey in MemoryCacheMonitor, which records static-field
        // configurations by class name and field name; null means the field is not configured and
        // the assignment is ignored.
        Long configId = CacheConfigRegistry.getIdByKey(className, fieldName);
        if (null != configId) {
            ConfigurationEntry configEntry = CacheConfigRegistry.getById(configId);

            // The configuration is applied for the object's runtime class before the tracker is
            // created.
            ObjectMonitorService.getMemoryMonitor().getOperationsManager().getMemoryStore()
                    .applyCacheConfiguration(configEntry.getCustomConfiguration(), obj.getClass());

            // The configured identifying name drives the transformation; when it yields null or
            // empty, the simple class name is used and a warning is logged, so an instance of
            // com.x.FooCache is tracked as FooCache.
            String name = MethodDataGatherer.transformToString(obj,
                    configEntry.getCustomConfiguration().getCacheObject().getIdentifyingName());
            if (StringUtils.isEmpty(name)) {
                name = obj.getClass().getSimpleName();
                MemoryCacheMonitor.getLogger().warn(encodedStrings[1] + name + "");
            }

            // The same name fills both the name and display name, and configId links the tracker
            // back to its registry entry.
            ObjectMonitorService.getMemoryController().addTracker(new CachedObjectInfo(obj, name, name, encodedStrings[3],
                    properties, configId, ApplicationDiagnosticDataType.MEMORY));
        }
    }

    /**
     * Requiring CacheMonitorToken limits construction to this package; the token itself is never
     * read, and MemoryCacheMonitor passes null.
     */
    CacheEntryListener(MemoryCacheMonitor monitor, CacheMonitorToken token) {
        this(monitor);
    }

    private static final String[] encodedStrings = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
    };

    
                /**
                 * XORs each char in place with a key that cycles with period five, then interns
                 * the resulting string.
                 */
                private static String decodeString(char[] chars) {
                	for (int i = 0, len = chars.length; i < len; i++) {
                		int key;
                		switch (i % 5) {
                			
                			case 0:
                				key = 0x63;
                				break;
                			
                			case 1:
                				key = 0x1a;
                				break;
                			
                			case 2:
                				key = 0x7b;
                				break;
                			
                			case 3:
                				key = 0x3d;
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
