/*
 * Supplies the InterceptorHelper that an implementer targets, through a single getter.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public interface TargetProvider
{
    public InterceptorHelper getTarget();
}
