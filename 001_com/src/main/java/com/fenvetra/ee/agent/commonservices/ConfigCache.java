/*
 * Keeps string key-value settings in a concurrent map and, when constructed, hands the scheduler a
 * RefreshTask built on this instance. put logs the pair at debug level, then stores it. Static
 * accessors give other code in this package the logger, the PollTask, the live map and the
 * NotificationSink. The sink is set separately through setSink, so it is null until that call.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCache {
   private AgentLogger logger;
   private final Map<String, String> values;
   private NotificationSink sink;
   private final PollTask sender;
   public static int updateCount = 0;
   /**
    * Format string for the debug line in put, filled with the key and then the value.
    */
   private static final String strings = ConfigCache.loadString();

   public ConfigCache(AgentLogger logger, int flushInterval, SliceProvider scheduler, PollTask sender) {
      int n = updateCount;
      this.values = new ConcurrentHashMap<>();
      this.logger = logger;
      this.sender = sender;
      // Both timing arguments are flushInterval, read as milliseconds.
      scheduler.getSlice(new RefreshTask(this), flushInterval, flushInterval, AgentTimeUnit.MILLISECONDS);
      if (n != 0) {
         boolean bl = !BciEngineState.toggle ? true : false;
         BciEngineState.toggle = bl;
      }
   }

   public void setSink(NotificationSink ccb) {
      this.sink = ccb;
   }

   public void put(String key, String value) {
      int n = updateCount;
      if (this.logger.isDebugEnabled()) {
         this.logger.debug(String.format(this.strings, key, value));
      }

      Map<String, String> map = this.values;
      // Locks on the map object itself, so any code that synchronizes on the map returned by
      // getValues is kept out during the write.
      synchronized (map) {
         this.values.put(key, value);
      }

      if (BciEngineState.toggle) {
         ++n;
         updateCount = n;
      }
   }

   private static String loadString() {
      char[] chars = "".toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; ++i) {
         char c = chars[i];
         switch (i % 5) {
            case 0: {
               c ^= 87;
               break;
            }
            case 1: {
               c ^= 119;
               break;
            }
            case 2: {
               c ^= 87;
               break;
            }
            case 3: {
               c ^= 117;
               break;
            }
            default: {
               c ^= 114;
            }
         }
         chars[i] = c;
      }
      return new String(chars).intern();
   }

   static AgentLogger getLogger(ConfigCache configCache) {
      return configCache.logger;
   }

   static PollTask getSender(ConfigCache configCache) {
      return configCache.sender;
   }

   /**
    * Returns the live map rather than a copy, typed as a raw Map.
    */
   static Map getValues(ConfigCache configCache) {
      return configCache.values;
   }

   static NotificationSink getSink(ConfigCache configCache) {
      return configCache.sink;
   }
}
