/*
 * Outcome of a runbook action: the success flag is fixed by the success or failure factory, while
 * the attribute map starts empty and callers fill it in place through getAttributes.
 */
package com.fenvetra.ee.agent.runbook;

import java.util.HashMap;
import java.util.Map;

public class RunbookResult {
  private boolean successFlag;
  private Map<String,String> attributes = new HashMap<String,String>();
  public static boolean verbose;

  private RunbookResult(boolean successFlag) {
    this.successFlag = successFlag;
  }

  public Map<String,String> getAttributes() {
    return attributes;
  }

  public boolean isSuccess() {
    return successFlag;
  }

  public static RunbookResult failure() {
    return new RunbookResult(false);
  }

  public static RunbookResult success() {
    return new RunbookResult(true);
  }
}
