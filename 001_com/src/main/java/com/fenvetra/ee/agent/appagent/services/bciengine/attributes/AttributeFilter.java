/*
 * Decides, one attribute at a time, whether a parsed class attribute is kept.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

public abstract interface AttributeFilter
{
    public abstract boolean accept(ClassAttribute attribute);
}
