package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;

/**
 * Describes a captured transaction or error record: its start time, error flag, error type and
 * category, identifying values (name, URL, thread, request and session ids), message and stack
 * trace, completion flag, and a count that sits next to a limit. matchesPattern tests the record
 * against a caller-supplied pattern.
 */
public abstract interface TransactionInfo2
{
  public abstract long getStartTime();

  public abstract ErrorType getErrorType();

  public abstract void setStartTime(long startTime);

  public abstract boolean isError();

  public abstract void setError(boolean error);

  public abstract boolean matchesPattern(String pattern);

  public abstract String getName();

  public abstract String getUrl();

  public abstract String getMessage();

  public abstract Identity getErrorCategory();

  public abstract String getStackTrace();

  public abstract String getThreadName();

  public abstract String getRequestId();

  public abstract String getSessionId();

  public abstract void setComplete(boolean complete);

  public abstract boolean isComplete();

  public abstract int getCount();

  public abstract void setCount(int count);

  public abstract int getLimit();
}
