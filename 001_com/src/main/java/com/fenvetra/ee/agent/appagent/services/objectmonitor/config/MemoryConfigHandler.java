/*
 * Exchanges memory and cache configuration with each request/response cycle. populateRequest sends
 * the timestamps of the last applied memory and cache configurations, and sends -1 for both on a
 * reset. applyResponse records any new timestamps and passes the received settings on: memory
 * settings to ObjectMemoryMonitor, instance tracker settings to InstanceCountMonitor, and custom
 * cache settings to MemoryCacheMonitor. Trace messages use prefixes built at class load by toChars
 * and decode.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.InstanceTrackerConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.MemoryConfiguration;
import com.fenvetra.ee.rest.controller.request.CacheConfigurationInfo;
import com.fenvetra.ee.rest.controller.request.MemoryConfigurationInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheLifecycleManager;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCacheMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountMonitor;
import org.apache.log4j.Logger;

public class MemoryConfigHandler implements AgentComponent {
    /**
     * Prefixes for trace messages. Index 2 is logged on a reset, index 1 before the cache
     * timestamp and index 0 before the memory timestamp.
     */
    private static final String[] encodedStrings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final Logger LOG = Logger.getLogger(decode(toChars("")));
    private ObjectMemoryMonitor memoryMonitor;
    private MemoryCacheMonitor cacheManager;
    private InstanceCountMonitor instanceCountTracker;
    /**
     * Both timestamps stay at -1 until applyResponse receives configuration info of the matching
     * kind.
     */
    private long memoryTimestamp = -1;
    private long cacheTimestamp = -1;

    /**
     * While BciEngineState.stateFlag is true, each construction raises the global
     * CacheConfigRegistry.debugFlag by one, which changes how the registry and the config handlers
     * behave everywhere.
     */
    public MemoryConfigHandler(MemoryCacheMonitor cacheManager, InstanceCountMonitor tracker, ObjectMemoryMonitor memoryMonitor) {
        int debug = CacheConfigRegistry.debugFlag;
        this.cacheManager = cacheManager;
        this.instanceCountTracker = tracker;
        this.memoryMonitor = memoryMonitor;
        if (BciEngineState.stateFlag) {
            debug++;
            CacheConfigRegistry.debugFlag = debug;
        }
    }

    public void populateRequest(RequestContext context) {
        if (context.isReset()) {
            // The isTraceEnabled checks skip building the message strings when tracing is off.
            if (LOG.isTraceEnabled())
                LOG.trace(encodedStrings[2]);
            context.setCacheConfigTimestamp(-1L);
            context.setMemoryConfigTimestamp(-1L);
            // While debugFlag is 0 the reset values stay in place. Otherwise the code falls
            // through and overwrites them with the stored timestamps.
            if (CacheConfigRegistry.debugFlag == 0) {
                return;
            }
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace(encodedStrings[1] + cacheTimestamp + "");
            LOG.trace(encodedStrings[0] + memoryTimestamp + "");
        }
        context.setCacheConfigTimestamp(cacheTimestamp);
        context.setMemoryConfigTimestamp(memoryTimestamp);
    }

    /**
     * Memory info and cache info are handled separately, so a response can carry either, both or
     * neither.
     */
    public void applyResponse(RequestContext context) {
        MemoryConfigurationInfo memoryConfigInfo = context.getMemoryConfigurationInfo();
        if (null != memoryConfigInfo) {
            // The timestamp is recorded even when the configuration inside is null, so the next
            // request reports it as applied.
            memoryTimestamp = memoryConfigInfo.getTimestamp();
            MemoryConfiguration configuration = memoryConfigInfo.getMemoryConfiguration();
            if (null != configuration) {
                memoryMonitor.applyConfiguration(configuration);
            }
            InstanceTrackerConfiguration[] itConfigurations = memoryConfigInfo.getInstanceTrackerConfigs();
            // An empty or null array leaves the instance count trackers unchanged.
            if (null != itConfigurations && itConfigurations.length > 0) {
                instanceCountTracker.applyConfigurations(itConfigurations);
            }
        }

        CacheConfigurationInfo cacheConfigInfo = context.getCacheConfigurationInfo();
        if (null != cacheConfigInfo) {
            cacheTimestamp = cacheConfigInfo.getTimestamp();
            CustomCacheConfiguration[] customCacheConfigs = cacheConfigInfo.getCustomCacheConfigs();
            if (null != customCacheConfigs) {
                // Passes the current global cache-enabled state along with the configs. An empty
                // non-null array still reaches configure.
                cacheManager.configure(customCacheConfigs, CacheLifecycleManager.cacheEnabled.get());
            }
        }
    }

    // First step of decoding an XOR-encoded string constant
    private static char[] toChars(String value) {
        // A one-character array gets an extra XOR with 0x2c before decode runs. Since index 0 then
        // uses key 7 in decode, that character ends up XORed with 43 in total (0x2c ^ 7). Arrays
        // of other lengths come back unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant
    private static String decode(char[] chars) {
        // Each character is XORed in place with a key picked by its position modulo 5, cycling
        // through 7, 111, 54, 77 and 44. For example, index 6 gives 6 % 5 = 1 and uses 111. The
        // array passed in is changed, and the result is interned, so equal results share one
        // String instance.
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
