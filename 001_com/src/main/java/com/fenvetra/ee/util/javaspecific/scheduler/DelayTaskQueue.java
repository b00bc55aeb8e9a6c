/*
 * Presents a DelayQueue of DelayedTask elements through the BlockingQueue<Runnable> interface, so
 * it can back an executor's work queue while keeping its own counter of queued tasks. Every
 * insertion casts the Runnable to DelayedTask. Insert methods raise the counter, and removals
 * lower or reset it. getActiveCount reports that counter, while size reports the DelayQueue
 * itself. take can write trace messages about the queue and its head task when a logger with trace
 * enabled has been set.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.Counter;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

class DelayTaskQueue extends AbstractCollection<Runnable> implements
        BlockingQueue<Runnable> {

    private AgentLogger logger;
    /**
     * Counts tasks inserted minus tasks removed through this wrapper. It is read only through
     * getActiveCount.
     */
    private Counter controller = new ConcurrentInteger();

    private final DelayQueue<DelayedTask> delayQueue = new DelayQueue<DelayedTask>();

    /**
     * Trace format strings used only by take: index 1 gets the queue and the counter, index 0 the
     * head task, and index 2 the taken task and the queue.
     */
    private final static String[] messages = {
            decode(""),
            decode(""),
            decode("") };

    /**
     * Non-blocking. The counter drops only when a task is actually returned, since DelayQueue.poll
     * yields null while no delay has expired.
     */
    public Runnable poll() {
        final Runnable result = delayQueue.poll();
        if (result != null) {
            controller.decrementAndGet();
        }
        return result;
    }

    public Runnable peek() {
        return delayQueue.peek();
    }

    /**
     * Blocks until the head task's delay expires. The trace before the wait shows the queue, its
     * count and its head; the trace after it shows the task taken.
     */
    public Runnable take() throws InterruptedException {

        if (logger != null && logger.isTraceEnabled()) {
            logger.trace(String.format(messages[1], toString(), controller.getValue()));
            final Runnable top = delayQueue.peek();
            if (top != null) {
                logger.trace(String.format(messages[0], top));
            }
        }

        // DelayQueue.take never returns null, so the decrement that follows needs no check.
        final Runnable result = delayQueue.take();
        controller.decrementAndGet();
        if (logger != null && logger.isTraceEnabled()) {
            logger.trace(String.format(messages[2], result.toString(), toString()));
        }
        return result;
    }

    public Runnable poll(long timeout, TimeUnit unit)
            throws InterruptedException {

        final Runnable result = delayQueue.poll(timeout, unit);
        if (result != null) {
            controller.decrementAndGet();
        }
        return result;
    }

    /**
     * A non-DelayedTask argument fails the cast with ClassCastException, and by then the counter
     * has already been incremented.
     */
    public boolean add(Runnable e) {
        controller.incrementAndGet();
        return delayQueue.add((DelayedTask) e);
    }

    public boolean offer(Runnable e) {
        controller.incrementAndGet();
        return delayQueue.offer((DelayedTask) e);
    }

    public void put(Runnable e) {
        controller.incrementAndGet();
        delayQueue.put((DelayedTask) e);
    }

    /**
     * DelayQueue is unbounded, so this offer never waits on the timeout.
     */
    public boolean offer(Runnable e, long timeout, TimeUnit unit) {
        controller.incrementAndGet();
        return delayQueue.offer((DelayedTask) e, timeout, unit);
    }

    public Runnable remove() {
        final Runnable result = delayQueue.remove();
        if (result != null) {
            controller.decrementAndGet();
        }
        return result;
    }

    public Runnable element() {
        return delayQueue.element();
    }

    /**
     * The counter is zeroed before the queue is emptied.
     */
    public void clear() {
        controller.setValue(0);
        delayQueue.clear();
    }

    public int drainTo(Collection<? super Runnable> c) {
        controller.setValue(0);
        return delayQueue.drainTo(c);
    }

    /**
     * Lowers the counter by exactly the number moved. For example, with 5 queued and maxElements
     * 3, removed is 3 and the counter drops by 3.
     */
    public int drainTo(Collection<? super Runnable> c, int maxElements) {
        final int removed = delayQueue.drainTo(c, maxElements);
        controller.subtractAndGet(removed);
        return removed;
    }

    /**
     * DelayQueue is unbounded, so this reports Integer.MAX_VALUE.
     */
    public int remainingCapacity() {
        return delayQueue.remainingCapacity();
    }

    public boolean remove(Object o) {
        final boolean result = delayQueue.remove(o);
        if (result) {
            controller.decrementAndGet();
        }
        return result;
    }

    public boolean contains(Object o) {
        return delayQueue.contains(o);
    }

    public int size() {
        return delayQueue.size();
    }

    public int getActiveCount() {
        return controller.getValue();
    }

    public boolean isEmpty() {
        return delayQueue.isEmpty();
    }

    public Object[] toArray() {
        return delayQueue.toArray();
    }

    public <T> T[] toArray(T[] ts) {
        return delayQueue.toArray(ts);
    }


    /**
     * Iteration goes through TaskIterator, which is given this wrapper rather than the inner
     * queue.
     */
    public Iterator<Runnable> iterator() {
        return new TaskIterator(this);
    }

    public void setLogger(AgentLogger logger) {
        this.logger = logger;
    }

    /**
     * Gives same-package code direct access to the inner DelayQueue. Changes made through it do
     * not touch the counter.
     */
    static DelayQueue getDelayQueue(DelayTaskQueue s) {
        return s.delayQueue;
    }

    // XOR-decodes an obfuscated literal
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5, and the interned result
        // is returned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
