/*
 * Advice that binds SocketOutputStreamWrite2InterceptorTemplate by class name and inherits all
 * other behaviour from NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class SocketOutputStreamWrite2Interceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = SocketOutputStreamWrite2InterceptorTemplate.class.getName();

  public SocketOutputStreamWrite2Interceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
