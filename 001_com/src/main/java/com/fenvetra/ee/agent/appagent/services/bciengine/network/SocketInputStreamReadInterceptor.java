/*
 * Advice that binds SocketInputStreamReadInterceptorTemplate by class name and inherits every
 * other answer from NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class SocketInputStreamReadInterceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = SocketInputStreamReadInterceptorTemplate.class.getName();

  public SocketInputStreamReadInterceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
