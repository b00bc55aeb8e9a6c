/*
 * Times one intercepted write and reports the call's length argument as the bytes written, on the
 * thread's current transaction context. The entry template keeps the context and start time in the
 * current CallState. The normal-exit template reads them with the length saved from args[2], calls
 * socketBytesWritten, then endOfSocketWrite. The exceptional-exit template calls endOfSocketWrite
 * only. Each template passes any Throwable to safeError.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.TransactionMonitorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;

public class SocketOutputStreamWriteInterceptorTemplate extends ThreadStateInterceptor implements DoNotObfuscate
{
    @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.methodEntry)
    private static void methodEntryTemplate()
    {
        try
        {
            setCTC(TransactionMonitorBoot.getInstance().getBootCurrentTransaction());
            // A start time is kept only when startOfSocketWrite returns 1. Start 0 means the exit
            // template skips the byte report.
            if (getCTC() != null && (getCTC().startOfSocketWrite() == 1))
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
            // With the context nulled, no exit template calls into it for this call.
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
                // The count comes from the arguments, not the return value: args (buf, 10, 200)
                // report 200 bytes. Start 3000 with end 3025 gives 25 ms.
                if (getStartTime() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long totalTime = endTime - getStartTime();

                    getCTC().socketBytesWritten(totalTime, getarg2());
                }
                getCTC().endOfSocketWrite();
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
                getCTC().endOfSocketWrite();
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

    /**
     * Length saved from args[2] by the CallState constructor, or 0 when no call is current.
     */
    protected static int getarg2()
    {
        return getLength();
    }

    protected static IBootTransactionContext getCTC()
    {
        return getTransactionContext();
    }

    protected static void setCTC(IBootTransactionContext ctc)
    {
        setTransactionContext(ctc);
    }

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
