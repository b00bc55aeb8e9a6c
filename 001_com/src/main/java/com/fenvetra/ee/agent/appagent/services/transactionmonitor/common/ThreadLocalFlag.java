/*
 * A per-thread Boolean that starts as false on each thread, through the initialValue override.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;

public class ThreadLocalFlag extends ThreadLocalCleaner<Boolean> {
	
  @Override
  protected Boolean initialValue() {
    return false;
  }


}
