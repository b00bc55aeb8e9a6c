/*
 * Advice that binds SocketOutputStreamWriteInterceptorTemplate by class name and leaves every
 * other answer to NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class SocketOutputStreamWriteInterceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = SocketOutputStreamWriteInterceptorTemplate.class.getName();

  public SocketOutputStreamWriteInterceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
