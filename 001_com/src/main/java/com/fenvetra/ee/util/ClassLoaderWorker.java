package com.fenvetra.ee.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Runs its queued tasks one after another on the {@link WorkerThread} that owns it. */
class ClassLoaderWorker
{
  private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

  static void doWork(ClassLoaderWorker worker)
  {
    try {
      while (true) {
        worker.tasks.take().run();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
