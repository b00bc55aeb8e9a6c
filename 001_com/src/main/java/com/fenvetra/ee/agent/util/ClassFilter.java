/*
 * A single-method predicate that decides whether a given class is accepted.
 */
package com.fenvetra.ee.agent.util;

public abstract interface ClassFilter
{
  public abstract boolean isAccepted(Class clazz);
}
