package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.LoggerAdapter;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue of at most {@code capacity} values: setValue adds one, getValue takes the oldest (null when empty).
 * A value that finds the queue full is handed to the overflow contract instead.
 */
public class BoundedQueue<E> implements ValueHolder<E>
{
    private final ConcurrentLinkedQueue<E> values = new ConcurrentLinkedQueue<E>();
    private final AtomicInteger size = new AtomicInteger();
    private final int capacity;
    private final LoggerAdapter logger;
    private final TransactionMonitorContract overflow;
    private volatile boolean overflowed;

    public BoundedQueue(int capacity, LoggerAdapter logger, TransactionMonitorContract overflow)
    {
        this.capacity = capacity;
        this.logger = logger;
        this.overflow = overflow;
    }

    public void setValue(E value)
    {
        if (value == null)
        {
            return;
        }
        if (size.incrementAndGet() > capacity)
        {
            size.decrementAndGet();
            if (!overflowed)
            {
                overflowed = true;
                logger.info(String.valueOf(capacity));
            }
            overflow.submit(value, null);
            return;
        }
        values.offer(value);
    }

    public E getValue()
    {
        E value = values.poll();
        if (value != null)
        {
            size.decrementAndGet();
        }
        return value;
    }
}
