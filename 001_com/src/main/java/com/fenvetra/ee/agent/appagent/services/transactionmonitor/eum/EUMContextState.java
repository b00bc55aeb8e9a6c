/*
 * Contract for a request-scoped end-user monitoring context. It covers lifecycle calls (init,
 * reset, start, stop, pause, resume, flush, clear), state queries, status and flags, and output of
 * its value as a string or into a builder.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public abstract interface EUMContextState
{
  public abstract boolean isActive();

  public abstract String getHeaderName();

  public abstract boolean isReady();

  public abstract void init(EUMConstants.ContextInitType initType);

  public abstract void reset();

  public abstract void bindObjects(Object first, Object second);

  public abstract void setEntryPointType(TransactionEntryPointType entryPointType);

  public abstract void setStatus(int status);

  public abstract void start();

  public abstract void stop();

  public abstract boolean isEnabled();

  public abstract void flush();

  public abstract void clear();

  public abstract boolean hasData();

  public abstract void setFlag(String name, boolean value);

  public abstract String getValue();

  /**
   * VelocityAttributeBindInterceptor passes null here and calls toString on the result. An
   * implementation must therefore return a non-null builder when given null.
   */
  public abstract StringBuilder appendTo(StringBuilder builder);

  public abstract void pause();

  public abstract void resume();
}
