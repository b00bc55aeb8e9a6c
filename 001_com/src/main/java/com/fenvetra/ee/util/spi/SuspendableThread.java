/*
 * A RunnableTask that can also be suspended directly or have its suspended flag set.
 */
package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

public interface SuspendableThread extends RunnableTask {
    public  void suspend();
    public  void setSuspended(boolean ready);
}
