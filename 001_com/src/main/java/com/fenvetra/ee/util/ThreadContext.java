/*
 * Empty abstract base for the context object an AbstractThreadTracker stores.
 */
package com.fenvetra.ee.util;

public abstract class ThreadContext {
}
