package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.snapshot.CallTypeInfo;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallerInfo;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Turns the frames of a captured stack into caller entries, each typed by the call type registered for its class.
 */
public class ThreadInfoCollector
{
    public static Collection<CallerInfo> collectCallers(Instrumentation instrumentation, StackTraceElement[] stack)
    {
        Collection<CallerInfo> callers = new ArrayList<CallerInfo>(stack.length);
        for (StackTraceElement element : stack)
        {
            CallerInfo caller = new CallerInfo(element);
            CallTypeInfo info = SnapshotConfig2.getCallTypeInfo(element.getClassName());
            if (info != null)
            {
                caller.setCallType(info.getCallType());
            }
            callers.add(caller);
        }
        return callers;
    }
}
