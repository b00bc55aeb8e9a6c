/*
 * Holds metric time windows in a bounded concurrent queue and publishes them to the context's sink
 * when run as a task. Producers call enqueue, which evicts the oldest window once the queue
 * reaches the context's maximum size. run peeks at the head, merges collected, processed and
 * remote samples into the window's slice, hands the window to the sink, notifies Observable
 * observers with it, and only then removes it from the queue. Because removal follows the
 * hand-off, an exception escaping the sink or observers leaves that window at the head for the
 * next run.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricProcessingException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricStorageException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow;
import com.fenvetra.ee.agent.debug.AgentDebugEventSenderProxy;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedConcurrentQueue;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread-safe bounded queue of {@link MetricTimeWindow} objects forming a work-queue
 */
public class MetricEventQueue extends Observable implements RunnableTask
{
    private final AgentType agentType;
    private final MetricContext context;


    /**
     * Backing work queue, built with a capacity argument of 500; enqueue separately evicts against
     * context.getMaxQueueSize().
     */
    private final ConcurrentLinkedQueue<MetricTimeWindow> queue = new BoundedConcurrentQueue<MetricTimeWindow>(500);

    /**
     * Log texts by index: 0 trace on enqueue, 1 warning on eviction, 2 unexpected failure in run,
     * 3 context not ready, 4 sample processing failure, 5 storage failure.
     */
    private static final String[] MESSAGES;

    // Decode the encoded string constants.
    static
    {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Each character is XOR-ed with a mask that repeats every five positions, and the result
        // is interned.
        for (int index = 0; index < encoded.length; index++)
        {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                final int mask;
                switch (pos % 5)
                {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        MESSAGES = decoded;
    }

    public MetricEventQueue(final MetricContext context, final AgentType agentType)
    {
        this.context = context;
        this.agentType = agentType;
    }

    /**
     * Eviction happens when the size equals the limit and drops one window per call; with a limit
     * of 3 and windows A, B, C queued, enqueueing D removes A and leaves B, C, D.
     */
    public void enqueue(final MetricTimeWindow windows)
    {
        if (this.context.getLogger().isTraceEnabled())
        {
            this.context.getLogger().trace(MESSAGES[0]);
        }
        final int queueSize = CollectionUtils2.queueSize(queue);
        if (queueSize == this.context.getMaxQueueSize())
        {
            final MetricTimeWindow removed = queue.remove();
            this.context.getLogger().warn(MESSAGES[1]);
            // Only application agents report the dropped window to the debug event sender; other
            // agent types just log the warning.
            switch (agentType)
            {
                case APPLICATION_AGENT:
                    AgentDebugEventSenderProxy.getInstance().sendMetricDebugEventDropped(removed);
                    break;
                default:
                    break;
            }
        }
        queue.add(windows);
    }

    void clear()
    {
        queue.clear();
    }

    /**
     * Each pass works on the current head: it is published and then polled, and the next head is
     * peeked for the following pass; the loop repeats while drainPairs is zero and ends when the
     * queue is empty.
     */
    public void run()
    {
    	final int drainPairs = MetricGenerator.drainPairs;
        try
        {
            // A disabled sink returns without polling, so windows stay queued and only enqueue's
            // eviction limits their number.
            if (!context.getSink().isEnabled())
            {
                return;
            }
            // Peek rather than poll, so the window stays queued until it has been handed to the
            // sink.
            MetricTimeWindow window = (MetricTimeWindow) queue.peek();
            do
            {
                if (window == null)
                {
                    return;
                }
                // When the context is not ready the head window is discarded, not retried, and
                // this run ends.
                if (!context.isReady())
                {
                    if (context.getLogger().isDebugEnabled())
                    {
                        context.getLogger().debug(MESSAGES[3]);
                    }
                    queue.poll();
                    return;
                }
                if (context.getSink() != null)
                {
                    try
                    {
                        // collectSamples fills toPublish and returns the remote batches. The
                        // slice's final sample array holds, in order, the collected samples, the
                        // slice's own earlier samples, and then the processed remote batches. The
                        // placeholder is then set to MetricSample.EMPTY.
                        List toPublish = new ArrayList();
                        final List allRemoteSampleBatches = context.collectSamples(window, toPublish);
                        context.process(allRemoteSampleBatches);
                        CollectionUtils2.addAllIfNonNull(toPublish, CollectionUtils2.asList(window.getSlice().getSamples()));
                        CollectionUtils2.addAllIfNonNull(toPublish, allRemoteSampleBatches);
                        window.getSlice().setSamples(CollectionUtils2.toTypedArray(toPublish, new MetricSample[toPublish.size()]));
                        window.getSlice().setPlaceholder(MetricSample.EMPTY);
                    }
                    catch (MetricProcessingException e)
                    {
                        // A processing failure is only logged; the window is still published below
                        // with whatever samples its slice held at that point.
                        context.getLogger().error(MESSAGES[4], e);
                    }
                    // The sink accepts the window before observers are notified, and only after
                    // both does the window leave the queue.
                    context.getSink().accept(window);
                    setChanged();
                    notifyObservers(window);
                    queue.poll();
                    if(drainPairs != 0) queue.poll();
                }
                else
                {
                    queue.poll();
                }                
                window = (MetricTimeWindow) queue.peek();
            }
            while(drainPairs == 0);
        }
        catch (MetricStorageException e)
        {
            // A storage failure ends the run with the current window still at the head, so a later
            // run retries it.
            context.getLogger().error(MESSAGES[5], e);
            return;
        }
        catch (Throwable t)
        {
            // Any other throwable is logged and ends this run without removing the current window.
            context.getLogger().error(
                    MESSAGES[2], t);
            return;
        }
    }
}
