package com.fenvetra.ee.agent.commonservices;

import java.util.Map;

/** Sends the configuration values a ConfigCache gathered since its last refresh. */
public interface PollTask {
   void send(Map<String, String> values);
}
