/*
 * A named thread whose run passes its ClassLoaderWorker to the static ClassLoaderWorker.doWork.
 */
package com.fenvetra.ee.util;

class WorkerThread
  extends Thread
{
  final ClassLoaderWorker owner;
  
  WorkerThread(ClassLoaderWorker worker, String name)
  {
    super(name);
    owner = worker;
  }
  
  @Override
  public void run()
  {
    ClassLoaderWorker.doWork(owner);
  }
}
