/*
 * Admits transaction error records into a bounded queue that an ErrorDiagnosticsManager worker
 * drains, and wires that worker to a dispatcher, a reporting service and two periodic tasks from a
 * slice provider. A record passes through enqueue, which rejects it when the queue is full, when
 * the current transaction does not monitor it, or when the worker's error limit is reached. Each
 * of the two logging rejection paths logs at most once until ResetTask sets its warning flag back
 * to true. onStart clears the queue before starting the worker, dispatcher and reporter in that
 * order, and the pattern methods only forward to ErrorFactory.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.ReportingService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Handles {@link TransactionInfo2} queueing
 */
public class ErrorQueueManager implements LifecycleListener
{
    private static Logger logger = Logger.getLogger(xorDecode(xorChars("")));

    /**
     * Seconds; the default constructor passes this one value as both the dispatch rate and the
     * tracker rate for the worker's slice.
     */
    private static long flushInterval = 10;

    /**
     * Seconds between ResetTask runs, which bounds how often each queue warning can be logged.
     */
    private static long cleanupInterval = 60;

    /**
     * Default bound of the queue; once this many records wait, further offers are refused rather
     * than blocking the caller.
     */
    private static int queueCapacity = 5000;

    private final BlockingQueue<TransactionInfo2> queue;

    private final ErrorDiagnosticsManager worker;

    private final ErrorDispatcher dispatcher;

    private final ReportingService reporter;

    /**
     * Use to make sure we log queue full only once per time slice
     */
    volatile boolean queueFullWarned = true;

    /**
     * Use to make sure we log drop only once per time slice
     */
    volatile boolean dropWarned = true;

    /**
     * Uses the configuration registry as slice provider and flushInterval for both rates.
     */
    ErrorQueueManager(IConfigManager configManager, EventService eventService)
    {
        this(configManager, eventService,ConfigurationRegistry.getRegistry(), flushInterval, flushInterval, queueCapacity);
    }

    ErrorQueueManager(IConfigManager configManager, EventService eventService, SliceProvider service, long dispatchRate, long trackerRate, int cap)
    {
        // The queue is created first because the worker is built around it and drains it; the
        // dispatcher and reporter are then built on the worker.
        queue = new ArrayBlockingQueue(cap);
        worker = new ErrorDiagnosticsManager(queue, configManager.getIConfigChannel(), eventService);
        dispatcher = new ErrorDispatcher(configManager.getIConfigChannel(), worker);
        reporter = new ReportingService(configManager, worker);

        // Both tasks are handed to the slice provider with intervals in seconds: the worker at the
        // dispatch and tracker rates, ResetTask every cleanupInterval.
        service.getSlice(worker, dispatchRate, trackerRate, AgentTimeUnit.SECONDS);
        service.getSlice(new ResetTask(this, worker), cleanupInterval, cleanupInterval, AgentTimeUnit.SECONDS);// keep resetting every X sec
        logger.info(xorDecode(xorChars("")));
    }

    public ReportingService getReporter()
    {
        return reporter;
    }

    public ErrorDiagnosticsManager getWorker()
    {
        return worker;
    }

    @Override
    public void onStart()
    {
        // drop any and all tx queued so far
        queue.clear();

        // The worker is started only after the queue is emptied, so it never sees records queued
        // before this start.
        worker.onStart();
        dispatcher.onStart();
        reporter.onStart();
    }

    @Override
    public void onStop()
    {
        // Only the reporter has a stop step here; the worker, dispatcher and queue are left as
        // they are.
        reporter.onStop();
    }

    /**
     * Same as the two-argument form with no message matches.
     */
    void addPatterns(String[] defaultErrorExclusion)
    {
        ErrorFactory.addPatterns(defaultErrorExclusion, null);
    }

    void addPatterns(String[] errorExclusionList, StringMatch[] defaultErrorExclusionMatches)
    {
        ErrorFactory.addPatterns(errorExclusionList, defaultErrorExclusionMatches);
    }

    void addMatches(StringMatch[] errorExclusionListMatch)
    {
        ErrorFactory.addMatches(errorExclusionListMatch);
    }

    /**
     * Returns false whenever enqueue drops the record, whatever the reason; the caller gets no
     * other signal.
     */
    boolean offer(TransactionInfo2 ti2)
    {
        return enqueue(ti2);
    }

    private boolean enqueue(TransactionInfo2 ti2)
    {
        // check if worker thread queue is full
        if (queue.remainingCapacity() == 0)
        {
            logQueueFull(ti2);
            return false;
        }

        // With no current transaction, or for agent-internal errors, the monitored check is
        // skipped and the record goes on to the limit check.
        TransactionContext atLeastOneHTTPBTIsEnabled = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (atLeastOneHTTPBTIsEnabled != null)
        {
            if (ti2.getErrorType() != ErrorType.AGENT_INTERNAL_ERROR)
            {
                // Make sure this is a monitored error
                if (atLeastOneHTTPBTIsEnabled.isMonitored(ti2) == false)
                {
                    return false;
                }
            }
        }

        // check whether a drop is necessary because we are past the error limit
        if (worker.isLimitReached())
        {
            logDropped(ti2);
            return false;
        }

        // try to enqueue without blocking
        boolean added = queue.offer(ti2);

        // offer can still fail after the capacity check passed, since another thread may take the
        // last slot in between; that case logs the same full-queue warning.
        if (added == false)
        {
            logQueueFull(ti2);
            return added;
        }

        // A start time of -1 marks it unset; it is filled from ErrorDiagnosticsManager.findCount
        // only after the record is already in the queue.
        if (ti2.getStartTime() == -1L)
        {
            ti2.setStartTime(ErrorDiagnosticsManager.findCount(ti2));
        }

        return added;
    }

    /**
     * While this is true, every record reaching the limit check in enqueue is dropped.
     */
    public boolean isBlocked()
    {
        return worker.isLimitReached();
    }

    private void logQueueFull(TransactionInfo2 ti2)
    {
        // The first full-queue event since the last ResetTask run logs the queue contents and the
        // rejected record; later ones stay silent until the flag is set true again.
        if (queueFullWarned == true)
        {
            queueFullWarned = false;
            logger.info(xorDecode(xorChars("")) + CollectionUtils2.collectionToString(queue) + xorDecode(xorChars(""))
                    + ti2);
        }
    }

    private void logDropped(TransactionInfo2 ti2)
    {
        // Same once-per-reset rule for records dropped at the error limit.
        if (dropWarned == true)
        {
            dropWarned = false;
            logger.info(xorDecode(xorChars("")) + ti2);
        }
    }

    public Map<String, Long> getErrorCounts()
    {
        return worker.getCounts();
    }

    /**
     * Submit a new {@link TransactionInfo2}
     */
    public void submit(TransactionInfo2 ti2)
    {
        // Goes straight to the worker and skips every check in enqueue: capacity, monitoring and
        // the error limit.
        worker.queueError(ti2);
    }

    long getCountAt(int errorId)
    {
        return worker.getValueById(errorId);
    }

    HttpErrorBucket getEntryAt(int errorId)
    {
        return worker.createHttpBucket(errorId);
    }

    private static char[] xorChars(String data)
    {
        char[] chars = data.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x3b);
        return chars;
    }

    private static String xorDecode(char[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 59;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }
        return new String(data).intern();
    }
}
