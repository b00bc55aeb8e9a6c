package com.fenvetra.ee.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Runs submitted tasks one after another on its own daemon thread. */
class ClassLoaderWorker
{
  private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

  ClassLoaderWorker(String name)
  {
    Thread thread = new WorkerThread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  void submit(Runnable task)
  {
    tasks.add(task);
  }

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
