package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.HttpErrorCodeInterceptor;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Counter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates error info event per error code
 */
class ErrorReportTask implements RunnableTask
{
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private final ErrorDiagnosticsManager collector;

    ErrorReportTask(ErrorDiagnosticsManager collector)
    {
        this.collector = collector;
        this.collector.startTime = TimeUtil.getCurrentTimeMillis();
        if (ErrorDiagnosticsManager.logger.isDebugEnabled())
        {
            ErrorDiagnosticsManager.logger.debug(MESSAGES[0] + new Date(this.collector.startTime).toString());
    
        }    
    }

    @Override
    public void run()
    {
        // Generate error event per error code, per tran.

        TrackedConcurrentMap httpErrorMap = HttpErrorCodeInterceptor.getErrorHandlerFactory();
        long now = TimeUtil.getCurrentTimeMillis();

        if (ErrorDiagnosticsManager.logger.isDebugEnabled())
        {
            ErrorDiagnosticsManager.logger.debug(MESSAGES[6] + new Date(this.collector.startTime).toString());
        }

        if (httpErrorMap.isEmpty2())
        {
            return;
        }

        IteratorAdapter it = httpErrorMap.keyIterator();

        while (it.hasNext())
        {
            HttpErrorBucket bucket = (HttpErrorBucket)it.next();

            int txId = bucket.getErrorCode();
            long startTime = bucket.getStartTime();

            if (startTime == 0)
            {
                LongValueKey val = (LongValueKey)ErrorDiagnosticsManager.getIdValues(collector).get(txId);

                if (val != null)
                {
                    startTime = val.getValue();
                    bucket.setStartTime(startTime);
                }
            }

            if (startTime == 0)
            {
                continue;
            }

            TrackedConcurrentMap errorMap = bucket.getCounters();

            if (errorMap == null || errorMap.isEmpty2())
            {
                continue;
            }

            Map errorInfoMap = new HashMap();

            IteratorAdapter itt = errorMap.keyIterator();

            while (itt.hasNext())
            {
                String key = (String)itt.next();

                Counter value = (Counter)errorMap.get(key);
                String countValue = Integer.toString(value.getCount());
                errorInfoMap.put(key, countValue);
            }

            if (ErrorDiagnosticsManager.logger.isDebugEnabled())
            {
                ErrorDiagnosticsManager.logger.debug(MESSAGES[1] + Integer.toString(txId) + MESSAGES[5] + errorInfoMap);
            }

            AgentEventData evtData = new AgentEventData(bucket.getEventSource(), NotificationSeverity.ERROR, EventType.AGENT_DIAGNOSTICS, errorInfoMap, MESSAGES[3] + Integer.toString(txId) + MESSAGES[4], startTime);
            evtData.setEndTime(now);
            evtData.setSubType(MESSAGES[2]);

            collector.services.addEvent(evtData);
            bucket.markReported(now);
        }

        this.collector.startTime = now;
    }

    private static String decode(String data)
    {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
