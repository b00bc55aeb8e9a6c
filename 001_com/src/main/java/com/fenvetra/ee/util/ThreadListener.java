package com.fenvetra.ee.util;

/**
 * An object bound to a single thread, with a depth count on that thread.
 */
public interface ThreadListener {
  public Thread getThread();
  public void setThread(Thread t);
  public int getDepth();
  public void setListener(ThreadContext listener);
  public ThreadContext getListener();
}
