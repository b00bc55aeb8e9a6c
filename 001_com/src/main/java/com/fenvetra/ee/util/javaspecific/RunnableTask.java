/*
 * Marker interface: the Runnable that ThreadWrapper accepts as the work for its thread.
 */
package com.fenvetra.ee.util.javaspecific;

public abstract interface RunnableTask
  extends Runnable
{
}
