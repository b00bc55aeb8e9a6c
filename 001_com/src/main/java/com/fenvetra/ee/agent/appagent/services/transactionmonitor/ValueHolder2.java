/*
 * Call node whose exit point name is the string last passed to setValue; getExitPointName returns
 * null until setValue is called.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;

public class ValueHolder2 extends CallNode
{
  private String value;

  public ValueHolder2(AbstractExitCallInterceptor interceptor)
  {
    super(interceptor);
  }

  @Override
  public String getExitPointName() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
