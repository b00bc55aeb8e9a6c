/*
 * Interceptor that, on entry to an instrumented method, identifies the method by class, method
 * name and parameter classes. It then adds the current thread's stack trace to the counter that
 * the shared registry holds for that method; exit does nothing. setHandler must be called before
 * any interception, since beginInterception dereferences the static handler, which starts as null.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.util.reflect.MethodIdentifier;

public class StackTraceCollector extends AbstractBciInterceptor {

  public static void setHandler(StackTraceRegistry handler) {
    StackTraceCollector.handler = handler;
  }

  @Override
  public void beginInterception(MethodExecutionEnvironment execEnv) {
    if (handler.isEnabled()) {
      MethodIdentifier methodInfo = new MethodIdentifier(execEnv.getClassName(),
          execEnv.getMethodName(), execEnv.getParamClasses());
      // A null counter means the registry does not track this method, so nothing is recorded.
      StackTraceCounter counter = handler.getCounter(methodInfo);
      if (counter != null) {
        counter.record(Thread.currentThread().getStackTrace());
      }
    }
  }

  @Override
  public void endInterception(MethodExecutionEnvironment execEnv) {

  }

  @Override
  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  private static final String description =
      "".intern();

  private static final String name =
      "".intern();

  private static StackTraceRegistry handler = null;

}
