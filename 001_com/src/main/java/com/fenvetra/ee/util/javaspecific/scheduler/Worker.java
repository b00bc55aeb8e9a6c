package com.fenvetra.ee.util.javaspecific.scheduler;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs tasks taken from its pool on a worker thread.
 */
class Worker implements Runnable  {
    /**
     * The lock for running tasks. The lock is acquired and held
     * during runTask.
     */
    private final ReentrantLock lock;

    /**
     * The pool this worker is assigned to.
     */
    final BaseThreadPoolExecutor pool;

    /**
     * The worker thread occasionally publicly exposed so that
     * pool methods can interrupt and/or monitor thread status.
     */
    Thread thread;

    /**
     * First task to run; cleared when the worker starts running.
     */
    private Runnable pending;

    /**
     * count of tasks for this worker
     */
    volatile long completedCount;                  // volatile ok since always updated within lock

    Worker(BaseThreadPoolExecutor pool, Runnable pending) {
        this.pool = pool;
        this.lock = new ReentrantLock();
        this.pending = pending;
    }

    /**
     * Whether this worker currently holds its run lock.
     */
    boolean isLocked() { return lock.isLocked(); }

    /**
     * Interrupts thread if not running a task.
     */
    void interruptWorker() {
        final ReentrantLock lock = this.lock;
        if (lock.tryLock()) {
            try {
                thread.interrupt();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Interrupts thread even if running a task.
     */
    void interruptNow() { thread.interrupt(); }

    /**
     * Runs a single task between before/after methods.
     */
    private void runTask(Runnable task) {
        final ReentrantLock lock = this.lock;
        if(BaseThreadPoolExecutor.getLogger(pool) != null && BaseThreadPoolExecutor.getLogger(pool).isTraceEnabled()) {
          BaseThreadPoolExecutor.getLogger(pool).trace(String.format(strings[0], task, this));
        }
        lock.lock();
        if(BaseThreadPoolExecutor.getLogger(pool) != null && BaseThreadPoolExecutor.getLogger(pool).isTraceEnabled()) {
          BaseThreadPoolExecutor.getLogger(pool).trace(String.format(strings[3], this));
        }
        try {
            if (pool.runState == 2)
                return;
            Thread.interrupted();   // clear interrupt status when running
            boolean ran = false;
            pool.beforeExecute(thread, task);
            try {
                if(BaseThreadPoolExecutor.getLogger(pool) != null && BaseThreadPoolExecutor.getLogger(pool).isTraceEnabled()) {
                  BaseThreadPoolExecutor.getLogger(pool).trace(String.format(strings[2], task, this));
                }
                task.run();
                if(BaseThreadPoolExecutor.getLogger(pool) != null && BaseThreadPoolExecutor.getLogger(pool).isTraceEnabled()) {
                  BaseThreadPoolExecutor.getLogger(pool).trace(String.format(strings[4], task, this));
                }
                ran = true;
                pool.afterExecute(task, null);
                ++completedCount;
            } catch (RuntimeException ex) {
                if (!ran)
                    pool.afterExecute(task, ex);
                throw ex;
            }
        } finally {
            lock.unlock();
            if(BaseThreadPoolExecutor.getLogger(pool) != null && BaseThreadPoolExecutor.getLogger(pool).isTraceEnabled()) {
              BaseThreadPoolExecutor.getLogger(pool).trace(String.format(strings[1], this));
            }
        }
    }

    /**
     * Worker run loop. Runs tasks until the pool has none left,
     * then reports this worker as done.
     */
    public void run() {
        try {
            Runnable task = pending;
            pending = null;
            while (task != null || (task = pool.getTask()) != null) {
                runTask(task);
                task = null;
            }
        } catch (InterruptedException ex) {
            // interrupted while waiting for a task: exit
        } finally {
            pool.workerDone(this);
        }
    }
    private static final String[] strings;
    static { 
    	String[] __decodedStrings = new String[5];
    	char[] chars; char dummyChar; int dummyLen;
    	{
    		char[] __chars = "".toCharArray();
    		dummyLen = __chars.length;
    		chars = __chars;
    	}
    	for(int i = 0; i < (dummyLen = dummyLen); i++) {
   		switch(i % 5) {
   			case 0: dummyChar = '\u0012'; break;
   			case 1: dummyChar = '\u0006'; break;
   			case 2: dummyChar = '\u001b'; break;
   			case 3: dummyChar = '^'; break;
   			default: dummyChar = '}'; break;
   		}chars[i] = (char) (chars[i] ^ dummyChar);
     	}
    		String __0dstr = new String(chars);
    		 String __0dstr1 = __0dstr.intern();
    	__decodedStrings[0] = __0dstr1;
    	{
    		char[] __chars = "".toCharArray();
    		dummyLen = __chars.length;
    		chars = __chars;
    	}
    	for(int i = 0; i < (dummyLen = dummyLen); i++) {
   		switch(i % 5) {
   			case 0: dummyChar = '\u0012'; break;
   			case 1: dummyChar = '\u0006'; break;
   			case 2: dummyChar = '\u001b'; break;
   			case 3: dummyChar = '^'; break;
   			default: dummyChar = '}'; break;
   		}chars[i] = (char) (chars[i] ^ dummyChar);
     	}
    		String __1dstr2 = new String(chars);
    		 String __1dstr3 = __1dstr2.intern();
    	__decodedStrings[1] = __1dstr3;
    	{
    		char[] __chars = "".toCharArray();
    		dummyLen = __chars.length;
    		chars = __chars;
    	}
    	for(int i = 0; i < (dummyLen = dummyLen); i++) {
   		switch(i % 5) {
   			case 0: dummyChar = '\u0012'; break;
   			case 1: dummyChar = '\u0006'; break;
   			case 2: dummyChar = '\u001b'; break;
   			case 3: dummyChar = '^'; break;
   			default: dummyChar = '}'; break;
   		}chars[i] = (char) (chars[i] ^ dummyChar);
     	}
    		String __2dstr4 = new String(chars);
    		 String __2dstr5 = __2dstr4.intern();
    	__decodedStrings[2] = __2dstr5;
    	{
    		char[] __chars = "".toCharArray();
    		dummyLen = __chars.length;
    		chars = __chars;
    	}
    	for(int i = 0; i < (dummyLen = dummyLen); i++) {
   		switch(i % 5) {
   			case 0: dummyChar = '\u0012'; break;
   			case 1: dummyChar = '\u0006'; break;
   			case 2: dummyChar = '\u001b'; break;
   			case 3: dummyChar = '^'; break;
   			default: dummyChar = '}'; break;
   		}chars[i] = (char) (chars[i] ^ dummyChar);
     	}
    		String __3dstr6 = new String(chars);
    		 String __3dstr7 = __3dstr6.intern();
    	__decodedStrings[3] = __3dstr7;
    	{
    		char[] __chars = "".toCharArray();
    		dummyLen = __chars.length;
    		chars = __chars;
    	}
    	for(int i = 0; i < (dummyLen = dummyLen); i++) {
   		switch(i % 5) {
   			case 0: dummyChar = '\u0012'; break;
   			case 1: dummyChar = '\u0006'; break;
   			case 2: dummyChar = '\u001b'; break;
   			case 3: dummyChar = '^'; break;
   			default: dummyChar = '}'; break;
   		}chars[i] = (char) (chars[i] ^ dummyChar);
     	}
    		String __4dstr8 = new String(chars);
    		 String __4dstr9 = __4dstr8.intern();
    	__decodedStrings[4] = __4dstr9;
    	strings = __decodedStrings;
    	}
}
