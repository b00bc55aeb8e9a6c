/*
 * Records one intercepted read against the thread's current transaction context, using the
 * CallState that ThreadStateInterceptor keeps current for the call. Entry stores the context and a
 * start time. Normal exit measures elapsed milliseconds, turns the call's return value into an int
 * byte count and calls socketBytesRead, then endOfSocketRead. Exceptional exit calls
 * endOfSocketRead only. Each template sends any Throwable to safeError.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.TransactionMonitorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;

public class SocketInputStreamReadInterceptorTemplate extends ThreadStateInterceptor implements DoNotObfuscate
{
    @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.methodEntry)
    private static void methodEntryTemplate()
    {
        try
        {
            setCTC(TransactionMonitorBoot.getInstance().getBootCurrentTransaction());
            // startOfSocketRead must return 1 for timing to begin. Otherwise start 0 is stored and
            // no bytes are reported at exit.
            if (getCTC() != null && (getCTC().startOfSocketRead() == 1))
            {
                setStartTime(System.currentTimeMillis());
            }
            else
            {
                setStartTime(0);
            }
            return;
        }
        catch (Throwable e)
        {
            // A null context here turns both exit templates into no-ops for this call.
            BaseMethodInterceptorDelegator.safeError(e);
            setCTC(null);
            setStartTime(0);
        }
    }

    @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.normalMethodExit)
    private static Object methodExitTemplate()
    {
        try
        {
            if (getCTC() != null)
            {
                // endOfSocketRead follows for any stored context, whether or not bytes were
                // reported. Start 1200 and end 1230 give totalTime 30 ms.
                if (getStartTime() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long totalTime = endTime - getStartTime();

                    int len = getreturnValuePrimitive();
                    // Negative results count as 0 bytes, so a result of -1 is reported as 0.
                    if (len < 0) 
                    {
                        len = 0;
                    }

                    getCTC().socketBytesRead(totalTime, len);
                }
                getCTC().endOfSocketRead();
            }

            return null;
        }
        catch (Throwable e)
        {
            BaseMethodInterceptorDelegator.safeError(e);
        }

        return null;
    }

    @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.exceptionMethodExit)
    private static Object exceptionMethodExitTemplate()
    {
        try
        {
            if (getCTC() != null)
            {
                getCTC().endOfSocketRead();
            }

            return null;
        }
        catch (Throwable e)
        {
            BaseMethodInterceptorDelegator.safeError(e);
        }

        return null;
    }

    protected static void setStartTime(long val)
    {
        setStartTime2(val);
    }

    protected static long getStartTime()
    {
        return getStartTime2();
    }

    private static int getreturnValuePrimitive()
    {
        // The long kept by methodEnd is narrowed to int, so results within int range are
        // unchanged. Without a current call, or when no result was recorded, this is 0.
        CallState state = currentCall.get();
        if (state != null)
          return (int) state.returnValue;
        return 0;
    }

    protected static IBootTransactionContext getCTC()
    {
        return getTransactionContext();
    }

    protected static void setCTC(IBootTransactionContext ctc)
    {
        setTransactionContext(ctc);
    }

	/**
	 * methodStart and methodEnd in ThreadStateInterceptor reach the static templates through these
	 * overrides.
	 */
	@Override
	protected void methodExitTemplateNonInline() {
		methodExitTemplate();
	}

	@Override
	protected void methodEntryTemplateNonInline() {
		methodEntryTemplate();
	}

	@Override
	protected void methodExitExceptionTemplateNonInline() {
		exceptionMethodExitTemplate();
	}
}
