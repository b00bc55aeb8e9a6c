/*
 * Runs submitted tasks on worker threads made by the thread factory; mainLock guards the workers
 * set, every poolSize change and every runState move, and its termination condition wakes
 * awaitTermination. execute starts a worker while under the core size, otherwise queues, otherwise
 * grows toward the maximum, otherwise rejects. getTask feeds workers from the queue and returns
 * null to end one; workerDone unregisters it and, for the last one, tryTerminate either starts a
 * drain worker for leftover tasks or completes termination. runState only ever moves forward.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose {@link Worker}s take tasks from a work queue: up to the core size a new task starts a
 * worker, past it tasks are queued. Workers above the core size leave after keepAlive without work. Run
 * states: 0 running, 1 shut down (queued tasks still run), 2 stopped, 3 terminated.
 */
class BaseThreadPoolExecutor extends AbstractExecutorService {
    static final int RUNNING = 0;
    static final int SHUTDOWN = 1;
    static final int STOP = 2;
    static final int TERMINATED = 3;

    final BlockingQueue<Runnable> workQueue;
    /**
     * Written only under mainLock but read without it in execute, getTask and the status methods,
     * hence volatile.
     */
    volatile int runState;
    private final ReentrantLock mainLock = new ReentrantLock();
    private final Condition termination = mainLock.newCondition();
    private final HashSet<Worker> workers = new HashSet<Worker>();
    private final long keepAliveNanos;
    private final int corePoolSize;
    private final int maximumPoolSize;
    /**
     * Changed only under mainLock; execute reads it unlocked as a hint, and addWorker checks it
     * again under the lock.
     */
    private volatile int poolSize;
    private final ThreadFactory threadFactory;
    /**
     * May be null, in which case reject throws RejectedExecutionException.
     */
    private final RejectedExecutionHandler handler;
    private volatile AgentLogger logger;

    BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory(), null);
    }

    BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, null);
    }

    BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory(), handler);
    }

    BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                           RejectedExecutionHandler handler) {
        // The core size may be 0, but the maximum must be at least 1 and not below the core size;
        // a negative keep-alive is refused.
        if (corePoolSize < 0 || maximumPoolSize <= 0 || maximumPoolSize < corePoolSize || keepAliveTime < 0) {
            throw new IllegalArgumentException();
        }
        if (workQueue == null || threadFactory == null) {
            throw new NullPointerException();
        }
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        // unit must not be null; toNanos saturates at Long.MAX_VALUE for very long times.
        this.keepAliveNanos = unit.toNanos(keepAliveTime);
        this.workQueue = workQueue;
        this.threadFactory = threadFactory;
        this.handler = handler;
    }

    static AgentLogger getLogger(BaseThreadPoolExecutor pool) {
        return pool.logger;
    }

    public void setLogger(AgentLogger logger) {
        this.logger = logger;
    }

    public void execute(Runnable command) {
        if (command == null) {
            throw new NullPointerException();
        }
        // Example with core 2, max 4 and a queue holding 10, all workers busy: tasks 1–2 each
        // start a worker, 3–12 are queued, 13–14 start workers 3–4, and task 15 is rejected.
        if (poolSize < corePoolSize && addWorker(command, corePoolSize)) {
            return;
        }
        if (runState == RUNNING && workQueue.offer(command)) {
            // With core 0, or once every worker has gone, nothing would take the queued task, so a
            // worker with no first task is started for it.
            if (poolSize == 0) {
                addWorker(null, maximumPoolSize);
            }
        } else if (!addWorker(command, maximumPoolSize)) {
            reject(command);
        }
    }

    /**
     * Starts a worker with no first task if the pool is below its core size.
     */
    boolean startCoreThread() {
        return addWorker(null, corePoolSize);
    }

    /**
     * bound is the pool-size limit for this attempt: corePoolSize, maximumPoolSize, or 1 when
     * draining after the last worker left.
     */
    private boolean addWorker(Runnable firstTask, int bound) {
        Thread t = null;
        mainLock.lock();
        try {
            // After shutdown only a drain worker (no first task) is allowed, and only while tasks
            // remain queued.
            boolean accepting = runState == RUNNING
                    || (firstTask == null && runState == SHUTDOWN && !workQueue.isEmpty());
            if (poolSize < bound && accepting) {
                Worker w = new Worker(this, firstTask);
                t = threadFactory.newThread(w);
                // A factory that returns null gets no worker registered, and the call reports
                // false.
                if (t != null) {
                    w.thread = t;
                    workers.add(w);
                    poolSize++;
                }
            }
        } finally {
            mainLock.unlock();
        }
        if (t == null) {
            return false;
        }
        // The thread is started after mainLock is released, so the lock is not held across
        // Thread.start.
        t.start();
        return true;
    }

    /**
     * The next task for a worker, or null when the worker is to leave. An interrupt (from shutdown, or from a
     * task put back at the head of a delay queue) makes the worker look again.
     */
    Runnable getTask() throws InterruptedException {
        for (;;) {
            try {
                int state = runState;
                if (state > SHUTDOWN) {
                    return null;
                }
                Runnable r;
                // After shutdown poll does not wait, so a worker drains what is left and then sees
                // null.
                if (state == SHUTDOWN) {
                    r = workQueue.poll();
                } else if (poolSize > corePoolSize) {
                    r = workQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                } else {
                    r = workQueue.take();
                }
                if (r != null) {
                    return r;
                }
                // A null alone does not end the worker; it leaves only if workerCanExit agrees,
                // and otherwise loops.
                if (workerCanExit()) {
                    if (runState >= SHUTDOWN) {
                        // Each worker is interrupted through interruptWorker so that those still
                        // waiting look at the run state again.
                        interruptIdleWorkers();
                    }
                    return null;
                }
            } catch (InterruptedException ie) {
                // look again at the run state and the queue
            }
        }
    }

    private boolean workerCanExit() {
        mainLock.lock();
        try {
            // Math.max(1, corePoolSize) keeps one worker while tasks are queued, even with core 0:
            // of two workers one may leave, but the last stays until the queue is empty.
            return runState >= STOP || workQueue.isEmpty() || poolSize > Math.max(1, corePoolSize);
        } finally {
            mainLock.unlock();
        }
    }

    void workerDone(Worker w) {
        mainLock.lock();
        try {
            workers.remove(w);
            // Only the last worker to leave triggers the termination check.
            if (--poolSize == 0) {
                tryTerminate();
            }
        } finally {
            mainLock.unlock();
        }
    }

    /**
     * Must run with mainLock held, because signalAll on its condition requires it; workerDone,
     * shutdown and shutdownNow all call it under the lock.
     */
    private void tryTerminate() {
        if (poolSize != 0) {
            return;
        }
        int state = runState;
        // Tasks still queued after the last worker left get one fresh worker; bound 1 allows
        // exactly that one, since poolSize is 0.
        if (state < STOP && !workQueue.isEmpty()) {
            addWorker(null, 1);
            return;
        }
        // A running pool with no workers and an empty queue stays RUNNING; termination follows
        // only shutdown or shutdownNow.
        if (state == STOP || state == SHUTDOWN) {
            runState = TERMINATED;
            termination.signalAll();
            // The hook runs once, because later calls find the state TERMINATED and skip this
            // branch.
            terminated();
        }
    }

    void interruptIdleWorkers() {
        mainLock.lock();
        try {
            for (Worker w : workers) {
                w.interruptWorker();
            }
        } finally {
            mainLock.unlock();
        }
    }

    public void shutdown() {
        mainLock.lock();
        try {
            // A stopped or terminated pool is never moved back to SHUTDOWN.
            if (runState < SHUTDOWN) {
                runState = SHUTDOWN;
            }
            for (Worker w : workers) {
                w.interruptWorker();
            }
            // With no workers left this terminates at once, or starts a drain worker if tasks are
            // still queued.
            tryTerminate();
        } finally {
            mainLock.unlock();
        }
    }

    public List<Runnable> shutdownNow() {
        mainLock.lock();
        try {
            if (runState < STOP) {
                runState = STOP;
            }
            for (Worker w : workers) {
                w.interruptNow();
            }
            List<Runnable> tasks = new ArrayList<Runnable>();
            // The queue is emptied before tryTerminate so that, with no workers, the pool
            // terminates at once; the drained tasks are returned unrun.
            workQueue.drainTo(tasks);
            tryTerminate();
            return tasks;
        } finally {
            mainLock.unlock();
        }
    }

    public boolean isShutdown() {
        // True for every state after RUNNING, terminated included.
        return runState != RUNNING;
    }

    boolean isTerminating() {
        int state = runState;
        return state == SHUTDOWN || state == STOP;
    }

    public boolean isTerminated() {
        return runState == TERMINATED;
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        mainLock.lock();
        try {
            // awaitNanos returns the time left, so spurious wakeups do not stretch the total wait;
            // a timeout of 0 just reports the current state.
            while (runState != TERMINATED) {
                if (nanos <= 0) {
                    return false;
                }
                nanos = termination.awaitNanos(nanos);
            }
            return true;
        } finally {
            mainLock.unlock();
        }
    }

    void reject(Runnable command) {
        if (handler == null) {
            throw new RejectedExecutionException();
        }
        // The handler receives null in place of this executor.
        handler.rejectedExecution(command, null);
    }

    public BlockingQueue<Runnable> getQueue() {
        return workQueue;
    }

    public boolean remove2(Runnable task) {
        // Only a task still in the queue can be removed; one already handed to a worker is
        // unaffected.
        return workQueue.remove(task);
    }

    /**
     * Drops cancelled tasks from the queue.
     */
    public void purge() {
        // Iterates a toArray snapshot so that removing from the queue inside the loop does not
        // disturb the iteration; only elements that are Futures can be recognised as cancelled.
        for (Object r : workQueue.toArray()) {
            if (r instanceof Future && ((Future) r).isCancelled()) {
                workQueue.remove(r);
            }
        }
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    protected void beforeExecute(Thread t, Runnable r) {
    }

    protected void afterExecute(Runnable r, Throwable t) {
    }

    /**
     * Called once by tryTerminate, with mainLock held, after the state has become TERMINATED.
     */
    protected void terminated() {
    }
}
