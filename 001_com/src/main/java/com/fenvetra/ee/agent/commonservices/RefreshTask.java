package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.HashMap;
import java.util.Map;

/** Takes the values put into a ConfigCache since the last run, sends them and tells the sink of each. */
class RefreshTask implements RunnableTask {
   private final ConfigCache cache;

   RefreshTask(ConfigCache cache) {
      this.cache = cache;
   }

   @Override
   public void run() {
      Map<String, String> values = ConfigCache.getValues(cache);
      Map<String, String> batch;
      synchronized (values) {
         if (values.isEmpty()) {
            return;
         }
         batch = new HashMap<String, String>(values);
         values.clear();
      }
      ConfigCache.getSender(cache).send(batch);
      NotificationSink sink = ConfigCache.getSink(cache);
      if (sink != null) {
         for (Map.Entry<String, String> e : batch.entrySet()) {
            sink.log(e.getKey(), e.getValue());
         }
      }
   }
}
