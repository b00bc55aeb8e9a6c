/*
 * Builds a one-minute time window from the current snapshot of each aggregator that has data and,
 * while enabled, passes it to the event queue and then tells the observers. rollUp can be called
 * by itself; generate adds the enabled check, the enqueue and the notification.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSlice;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

/**
 * Rolls the values recorded by the registry's aggregators into one {@link MetricTimeWindow} per minute
 * and hands the window to the {@link MetricEventQueue}; observers are told with {@link #CHANGE_EVENT}.
 */
public class MetricGenerator extends Observable
{
    /**
     * Observers receive this exact object as the argument, so they can test for it by reference.
     */
    public static final Object CHANGE_EVENT = new Object();
    public static final long WINDOW_MS = 60000L;
    public static int drainPairs;

    private final MetricAggregatorRegistry registry;
    private final MetricEventQueue metricEventQueue;
    /**
     * Volatile so enable and disable from another thread take effect at the next generate.
     */
    private volatile boolean enabled = true;

    public MetricGenerator(MetricAggregatorRegistry registry, MetricEventQueue metricEventQueue)
    {
        this.registry = registry;
        this.metricEventQueue = metricEventQueue;
    }

    public MetricEventQueue getMetricEventQueue()
    {
        return metricEventQueue;
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    /** Takes the minute that holds {@code now} off every aggregator that has data. */
    public MetricTimeWindow rollUp(long now)
    {
        List<MetricSample> samples = new ArrayList<MetricSample>();
        for (MetricDefinition definition : registry.getMetricDefinitions())
        {
            try
            {
                MetricAggregator2 aggregator = registry.getAggregation(definition);
                // Definitions without an aggregator or without recorded values are left out of the
                // window rather than sent as zero.
                if (aggregator == null || !aggregator.hasData())
                {
                    continue;
                }
                MetricSample sample = new MetricSample();
                sample.setDefinition(definition);
                sample.setValue(aggregator.getSnapshot());
                samples.add(sample);
            }
            catch (MetricConfigurationException | MetricCreationException e)
            {
                // a definition without an aggregator has nothing to report
            }
        }
        MetricSlice slice = new MetricSlice();
        slice.setSamples(samples.toArray(new MetricSample[samples.size()]));
        // Rounds down to the minute: now = 125,000 ms gives a start of 120,000 ms. An empty
        // registry still yields a window, with an empty sample array.
        return new MetricTimeWindow(new Date(now - now % WINDOW_MS), slice);
    }

    public void generate(long now)
    {
        if (!enabled)
        {
            return;
        }
        metricEventQueue.enqueue(rollUp(now));
        // Observable notifies only after setChanged, so without it the observers would hear
        // nothing.
        setChanged();
        notifyObservers(CHANGE_EVENT);
    }
}
