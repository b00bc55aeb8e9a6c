/*
 * Declares a Future-like handle for a pending result: cancellation, done and cancelled checks, an
 * enable switch, and a get whose wait is bounded in seconds.
 */
package com.fenvetra.ee.util.spi;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface PendingResult {
    public boolean cancel(boolean mayCancel);

    public boolean isDone();

    public boolean isCancelled();

    public void setEnabled(boolean enabled);
    
    public Object get(long seconds) throws InterruptedException, ExecutionException, TimeoutException;
}
