/*
 * Switches cache monitoring off and on through a static flag and a MemoryCacheMonitor, logging
 * each transition and posting it to the EventService as an INFO memory event.
 * refreshCacheConfigurations clears the flag, suspends the monitor and reapplies the enabled
 * configurations from CacheConfigRegistry. enableCache later turns the flag and the monitor back
 * on and clears the memory controller's entries. refreshIfDirty and restartCache are thin entry
 * points onto those two methods.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.commonservices.EventService;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Enables and disables cache monitoring and reports each change as a memory event.
 */
public class CacheLifecycleManager
{
    private static final Logger logger = Logger.getLogger(xorDecodeToString(toCharArrayXored("")));

    private MemoryCacheMonitor cacheController;

    /**
     * Static and public, so it is shared by every instance and readable elsewhere. It starts true,
     * is cleared by refreshCacheConfigurations and is set again here only by enableCache.
     */
    public static AtomicBoolean cacheEnabled = new AtomicBoolean(true);

    private EventService eventService;
    private static final String[] stringTable = {
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored("")),
            xorDecodeToString(toCharArrayXored(""))
    };

    public CacheLifecycleManager(MemoryCacheMonitor controller, EventService eventService)
    {
        this.cacheController = controller;
        this.eventService = eventService;
    }

    public void refreshCacheConfigurations()
    {
        logger.info(stringTable[2]);

        //mark the cache as disabled
        cacheEnabled.set(false);

        //suspend cache routines
        cacheController.disable();

        //apply config to cache controller
        CustomCacheConfiguration[] configurations = CacheConfigRegistry.getEnabledConfigs();
        // This reads the flag cleared just above. Unless another thread sets it in between,
        // configure receives false and monitoring stays off until enableCache runs.
        cacheController.configure(configurations, CacheLifecycleManager.cacheEnabled.get());

        String logMessage = stringTable[3];
        logger.info(logMessage);
        sendMemoryEvent(logMessage);
    }

    public void enableCache()
    {
        // The early return makes repeated calls do nothing while the flag is true. The refresh,
        // entry clearing and event happen only on a change from disabled to enabled.
        if (cacheEnabled.get())
        { return; }

        cacheEnabled.set(true);
        cacheController.refresh();
        cacheController.enable();
        ObjectMonitorService.getMemoryController().clearMemoryEntries();

        String message = stringTable[0];
        logger.info(message);
        sendMemoryEvent(message);
    }

    public void refreshIfDirty()
    {
        // The refresh runs only while sampling is on; otherwise the call does nothing.
        if (MonitorFlags.isSampling())
            refreshCacheConfigurations();
    }

    public void restartCache()
    {
        // This delegates entirely, so a restart while the flag is already true does nothing.
        this.enableCache();
    }

    private void sendMemoryEvent(String message)
    {
        // The event is stamped with the current wall-clock time and carries an empty property map,
        // so the message is its only content.
        AgentEventData event = new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO, EventType.MEMORY, Collections.<String, String>emptyMap(), message);
        event.setSubType(stringTable[1]);
        eventService.addEvent(event);
    }

    //first step of decoding the obfuscated string constants
    private static char[] toCharArrayXored(String text)
    {
        char[] chars = text.toCharArray();
        // Only a one-character input is changed, its character XORed with 7 before the
        // position-keyed pass; any other length is returned as is.
        if (chars.length == 1)
        {
            chars[0] ^= 7;
        }
        return chars;
    }

    //second step of decoding the obfuscated string constants
    private static String xorDecodeToString(char[] chars)
    {
        // Each character is XORed in place with one of five keys chosen by i % 5, for example
        // index 5 reuses the key of index 0, and the result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
