package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class  ManagedFutureTask<V> implements Future<V>, Runnable {
  /**
   * Synchronization control, also containing result or exception.
   */
  protected final CallableFutureSync sync;

  /**
   * Creates a {@link ManagedFutureTask} that will upon running, execute the given {@link java.util.concurrent.Callable}.
   *
   * @param callable the callable task
   * @throws NullPointerException if callable is null
   */
  public ManagedFutureTask(Callable<V> callable) {
    if (callable == null)
      throw new NullPointerException();
    sync = new CallableFutureSync(this, callable);
  }

  /**
   * Creates a {@link ManagedFutureTask} that will upon running, execute the given {@link Runnable}.
   *
   * @param  runnable the runnable task
   * @param result the result to return on successful completion
   * @throws NullPointerException if runnable is null
   */
  public ManagedFutureTask(Runnable runnable, V result) {
    sync = new CallableFutureSync(this, Executors.callable(runnable, result));
  }

  // public methods

  public boolean isCancelled() {
    return sync.isCancelled();
  }

  public boolean isDone() {
    return sync.isSettled();
  }

  public boolean cancel(boolean mayInterruptIfRunning) {
    return sync.cancel(mayInterruptIfRunning);
  }

  public V get() throws InterruptedException, ExecutionException {
    return (V) sync.get();
  }

  public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return (V) sync.getTimed(unit.toNanos(timeout));
  }

  /**
   * Hook for subclasses. The default implementation does nothing.
   */
  protected  void done() { }

  /**
   * Sets the result of this Future to the given value.
   * @param v the value
   */
  protected void set(V v) {
    sync.set(v);
  }

  /**
   * Sets the given throwable as the cause of failure of this Future.
   * @param t the cause of failure
   */
  protected void setException(Throwable t) {
    sync.setException(t);
  }

  public void run() {
    sync.run();
  }

  /**
   * Executes the computation without setting its result and resets this Future.
   * @return the result reported by the synchronizer
   */
  protected boolean runAndReset() {
    return sync.runAndReset();
  }

  public void setLogger(AgentLogger logger) {
    this.logger = logger;
    if(sync != null) {
      sync.setLogger(logger);
    }
  }

  protected AgentLogger logger;
}
