/*
 * Advice that binds NIOSocketReadLongInterceptorTemplate by class name and inherits every matching
 * and lifecycle answer from NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class NIOSocketReadLongInterceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = NIOSocketReadLongInterceptorTemplate.class.getName();

  public NIOSocketReadLongInterceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
