/*
 * Callback that takes a key and a value string through log.
 */
package com.fenvetra.ee.agent.commonservices;

public interface NotificationSink {
   void log(String key, String value);
}
