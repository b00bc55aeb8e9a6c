/*
 * Times one intercepted write and reports the full length of its first argument as the bytes
 * written, on the thread's current transaction context. Entry stores the context and start time in
 * the current CallState. Normal exit reads the buffer saved from args[0] and calls
 * socketBytesWritten before endOfSocketWrite. Exceptional exit calls endOfSocketWrite alone.
 * Throwables inside the templates go to safeError.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;
import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.TransactionMonitorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;

public class SocketOutputStreamWrite2InterceptorTemplate extends ThreadStateInterceptor implements DoNotObfuscate
{
    @TemplateMethodAnnotation(methodTypes = TemplateMethodAnnotation.MethodType.methodEntry)
    private static void methodEntryTemplate()
    {
        try
        {
            setCTC(TransactionMonitorBoot.getInstance().getBootCurrentTransaction());
            // Timing begins only when startOfSocketWrite returns 1. Otherwise start 0 makes the
            // exit template skip the byte report.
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
            // Clearing the context keeps both exit templates from touching it, so endOfSocketWrite
            // is not called for this call.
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
                if (getStartTime() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long totalTime = endTime - getStartTime();

                    // The count is the whole array length, whatever the offset and length
                    // arguments hold. A 64-byte array reports 64.
                    byte[] buf = getarg0();

                    // A null buffer reports no bytes, but endOfSocketWrite still runs below.
                    if (buf != null)
                    {
                    	getCTC().socketBytesWritten(totalTime, buf.length);
                    }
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

    protected static IBootTransactionContext getCTC()
    {
        return getTransactionContext();
    }

    protected static void setCTC(IBootTransactionContext ctc)
    {
        setTransactionContext(ctc);
    }

    /**
     * Returns the byte[] saved from args[0] by the CallState constructor, or null when no call is
     * current.
     */
    protected static byte[] getarg0()
    {
        return getBuffer();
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
