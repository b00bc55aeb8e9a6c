/*
 * Interceptor whose begin and end callbacks do nothing. Its name and description are both the
 * runtime simple class name, so a subclass reports its own name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * An interceptor that does nothing on method begin or end.
 */
public class NoOpInterceptor extends AMethodInterceptor {

  public void onMethodBegin(MethodExecutionEnvironment ctx) {
    // no-op
  }

  public void onMethodEnd(MethodExecutionEnvironment ctx) {
    // no-op
  }

  public String getName() {
    return this.getClass().getSimpleName();
  }

  public String getDescription() {
    return this.getClass().getSimpleName();
  }
}
