/*
 * Marker interface: a Callable returning V that adds no methods of its own.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.Callable;

public abstract interface ValueCallable<V>
  extends Callable<V>
{
}
