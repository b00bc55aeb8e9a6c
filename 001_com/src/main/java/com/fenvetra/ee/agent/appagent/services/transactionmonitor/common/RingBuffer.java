package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.util.javaspecific.LockWrapper;
import com.fenvetra.ee.util.spi.ConditionHandle;
import com.fenvetra.ee.util.spi.LockHandle;
import org.apache.log4j.Logger;

class RingBuffer
{

    private long[] values;

    private MetricAggregator2[] entries;

    private int writeIndex = 0;

    private int readIndex = 0;

    private int waiterCount;

    private int capacity;

    private volatile int size;

    private volatile int addCount;

    private volatile int blockCount;

    RingBuffer(int capacity)
    {
        this.capacity = capacity;
        values = new long[this.capacity];
        entries = new MetricAggregator2[this.capacity];
        lock = new LockWrapper();
        notFullCondition = lock.newCondition();
    }

    void add(long v, MetricAggregator2 mdto)
    {
        lock.lock();
        try
        {
            boolean full = size == capacity;
            if (full)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(RingBuffer.strings[6]);
                }
                ++blockCount;
            }
            while (size == capacity)
            {
                ++waiterCount;
                notFullCondition.await();
                --waiterCount;
            }

            if (full && log.isDebugEnabled())
            {
                log.debug(RingBuffer.strings[7]);
            }

            values[writeIndex] = v;
            entries[writeIndex] = mdto;
            writeIndex = wrapIndex(writeIndex, 1);
            ++size;
            ++addCount;
        }
        catch (InterruptedException ignored)
        {
            // an interrupted adder gives up without adding
            --waiterCount;
        }
        finally
        {
            lock.unlock();
        }
    }

    void addBatch(long[] values, MetricAggregator2[] entries, int count)
    {
        int flag = ConstantsHolder.branchFlag;
        lock.lock();
        try
        {
            boolean overflow = size + count > capacity;
            if (overflow)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(RingBuffer.strings[1]);
                }
                ++blockCount;
            }
            while (size + count > capacity)
            {
                ++waiterCount;
                notFullCondition.await();
                --waiterCount;
            }
            if (overflow && log.isDebugEnabled())
            {
                log.debug(RingBuffer.strings[0]);
            }

            for (int i = 0; i < count; i++)
            {
                this.values[writeIndex] = values[i];
                this.entries[writeIndex] = entries[i];
                writeIndex = wrapIndex(writeIndex, 1);
                if (flag != 0)
                {
                    break;
                }
            }
            size += count;
            ++addCount;
        }
        catch (InterruptedException ignored)
        {
            --waiterCount;
        }
        finally
        {
            lock.unlock();
        }
    }

    private int wrapIndex(int index, int offset)
    {
        int result = index + offset;
        if (result >= capacity)
        {
            result = offset - (capacity - index);
        }
        return result;
    }

    void drainTo(long[] result, MetricAggregator2[] resultEntries)
    {
        lock.lock();
        try
        {
            if (size > 0)
            {
                int count = size;
                if (count > result.length)
                {
                    count = result.length;
                }

                // if we wrap around
                if (readIndex + count > capacity)
                {
                    int firstPart = capacity - readIndex;
                    int secondPart = count - firstPart;
                    // do the copy
                    System.arraycopy(values, readIndex, result, 0, firstPart);
                    System.arraycopy(values, 0, result, firstPart, secondPart);

                    System.arraycopy(entries, readIndex, resultEntries, 0, firstPart);
                    System.arraycopy(entries, 0, resultEntries, firstPart, secondPart);
                    if (ConstantsHolder.branchFlag != 0)
                    {
                        System.arraycopy(values, readIndex, result, 0, count);
                        System.arraycopy(entries, readIndex, resultEntries, 0, count);
                    }
                }
                else
                {
                    System.arraycopy(values, readIndex, result, 0, count);
                    System.arraycopy(entries, readIndex, resultEntries, 0, count);
                }

                releaseSlots(count);
                if (log.isTraceEnabled())
                {
                    log.trace(RingBuffer.strings[3] + Integer.toString(count) + RingBuffer.strings[2]);
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    private void releaseSlots(int count)
    {
        size -= count;
        readIndex = wrapIndex(readIndex, count);
        // notify adders.
        if (waiterCount > 0)
        {
            if (log.isDebugEnabled())
            {
                log.debug(RingBuffer.strings[5] + Integer.toString(waiterCount) + RingBuffer.strings[4]);
            }
            notFullCondition.signalAll();
        }
    }

    int getCapacity()
    {
        return values.length;
    }

    int size()
    {
        return size;
    }

    void resize(int newSize)
    {
        lock.lock();
        try
        {
            if (newSize < size)
            {
                return;
            }

            long[] newValues = new long[newSize];
            MetricAggregator2[] newEntries = new MetricAggregator2[newSize];
            int count = size;
            drainTo(newValues, newEntries);
            // the drained entries stay in the new arrays
            size = count;
            readIndex = 0;
            writeIndex = size;
            if (writeIndex >= newSize)
            {
                writeIndex = 0;
            }
            values = newValues;
            entries = newEntries;

            capacity = newSize;

            if (log.isDebugEnabled())
            {
                log.debug(RingBuffer.strings[9] + Integer.toString(newSize));
            }

            // notify any adders if available slots after resize.
            if (waiterCount > 0 && newSize > size)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(RingBuffer.strings[8] + Integer.toString(waiterCount) + RingBuffer.strings[4]);
                }
                notFullCondition.signalAll();
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    float takeBlockRatio()
    {
        float result;
        if (addCount > 0)
        {
            result = (float)blockCount / (float)addCount;
        }
        else
        {
            result = 0f;
        }
        addCount = 0;
        blockCount = 0;
        return result;
    }

    void clear()
    {
        lock.lock();
        try
        {
            // only reset when no adder is waiting
            if (waiterCount == 0)
            {
                size = 0;
                readIndex = 0;
                writeIndex = 0;
            }
        }
        finally
        {
            lock.unlock();
        }
    }
    static Logger log = Logger.getLogger(xorString(xorChars("")));

    private final LockHandle lock;

    private final ConditionHandle notFullCondition;
    private static final String[] strings = {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars(""))
    };


    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorString(char[] chars)
    {
        char key;
        for (int i = 0, n = chars.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    key = 'Z';
                    break;
                case 1:
                    key = 'm';
                    break;
                case 2:
                    key = '\u0006';
                    break;
                case 3:
                    key = '\u000b';
                    break;
                default:
                    key = '\u0004';
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
