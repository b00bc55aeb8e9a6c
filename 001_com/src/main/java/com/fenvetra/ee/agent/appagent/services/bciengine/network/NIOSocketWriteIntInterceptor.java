/*
 * Advice that binds NIOSocketWriteIntInterceptorTemplate by class name and inherits all other
 * behaviour from NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class NIOSocketWriteIntInterceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = NIOSocketWriteIntInterceptorTemplate.class.getName();

  public NIOSocketWriteIntInterceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
