/*
 * Defines a transaction entry-point interceptor that treats an intercepted call as an entry point
 * only when the RMI call context holds a value. For each match it takes the ExecutionContext kept
 * by the monitor handle, initializes it with the call's target, names and arguments, and returns
 * it as the call info. Nothing further happens when the call starts. The name, description and
 * interceptor id are fixed once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class SpringBeanEntryPoint extends AbstractTransactionInterceptor
{
  private static final int interceptorId;
  private static final String name;
  private static final String description;

  @Override
  protected Toggleable createCallInfo(TransactionMonitorHandle handle, Object invokedObject, String className, String methodName, Object[] paramValues, int interceptorIndex)
  {
    // The context is taken from the handle instead of being created here, so init overwrites
    // whatever it held from earlier use.
    ExecutionContext executionContext = (ExecutionContext)handle.getContextForClass(ExecutionContext.class);
    executionContext.init(invokedObject, className, methodName, paramValues);
    return executionContext;
  }

  @Override
  protected boolean matchesEntryPoint(Object invokedObject, String className, String methodName, Object[] paramValues)
  {
    // Any non-null value in the RMI call context makes the call an entry point; the target, names
    // and arguments are not inspected.
    return RmiCallContext.getInstance().getValue() != null;
  }

  @Override
  protected void onCallStarted(TransactionMonitorHandle handle, String callName, Toggleable callInfo)
  {
  }

  public int getInterceptorId() {
    return interceptorId;
  }
  @Override
  public TransactionEntryPointType getEntryPointType() {
    return TransactionEntryPointType.SPRING_BEAN;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  static
  {
    // The string constants are XOR-obfuscated and decoded here.
    char[] descriptionChars = "".toCharArray();
    // Both constants use the same five-key cycle indexed by position mod 5, XORing in place before
    // interning.
    int descriptionLength = descriptionChars.length;
    for (int index = 0; index < descriptionLength; index++)
    {
      int position = index;
      char[] target = descriptionChars; target[position] = (char)(target[position] ^ (index % 5 == 0 ? 17 : index % 5 == 1 ? 29 : index % 5 == 2 ? 93 : index % 5 == 3 ? 108 : 89));
    }

    description = new String(descriptionChars).intern();
    char[] nameChars = "".toCharArray();
    int nameLength = nameChars.length;
    for (int index = 0; index < nameLength; index++)
    {
      int position = index;
      char[] target = nameChars; target[position] = (char)(target[position] ^ (index % 5 == 0 ? 17 : index % 5 == 1 ? 29 : index % 5 == 2 ? 93 : index % 5 == 3 ? 108 : 89));
    }

    name = new String(nameChars).intern();

    // The ordinal ties the id to the enum's declaration order.
    interceptorId = FastInterceptorClassRegistry.Id.SpringBeanInterceptor.ordinal();
  }
}
