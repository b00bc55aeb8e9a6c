/*
 * Advice that binds NIOSocketWriteLongInterceptorTemplate by class name and leaves all matching
 * and lifecycle answers to NetworkInterceptorBase.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;

public class NIOSocketWriteLongInterceptor extends NetworkInterceptorBase
{
  private static final String templateClassName = NIOSocketWriteLongInterceptorTemplate.class.getName();

  public NIOSocketWriteLongInterceptor(AbstractInterceptor i)
  {
    super(templateClassName, i);
  }
}
