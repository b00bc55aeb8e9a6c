package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.Map;

/**
 * One exit call that the application begins and ends itself through the API: the backend is named by the
 * given properties and labelled with the given kind. begin() records the call in the current transaction and
 * returns the correlation header to send with it (a header telling the other side not to track, for an
 * ignored call); end() closes it, as failed unless it succeeded.
 */
public class TransactionRunner extends AbstractExitCallInterceptor2
{
    private final MethodExecutionEnvironment environment;
    private final Map<String, String> params;
    private final String kind;
    private final boolean ignored;

    public TransactionRunner(MethodExecutionEnvironment template, Map<String, String> params, String kind, boolean ignored)
    {
        this.environment = new MethodExecutionEnvironment(template.getInvokedObject(), template.getClassName(),
                template.getMethodName(), template.getParamValues());
        this.params = params;
        this.kind = kind;
        this.ignored = ignored;
    }

    public String begin()
    {
        beginInterception(environment);
        if (ignored)
        {
            return CorrelationHeaders.createDefaultHeader();
        }
        TransactionContext txn = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (txn == null || txn.getCurrentCall() == null)
        {
            return null;
        }
        CallNode call = txn.getCurrentCall();
        return CorrelationHeaders.createExitHeader(txn, call.getExitPointType(), call.getName());
    }

    public void end(boolean successful, String correlationId)
    {
        if (!successful)
        {
            environment.setThrownException(new Exception());
        }
        endInterception(environment);
    }

    @Override
    protected boolean isExitCallEnabled()
    {
        return true;
    }

    @Override
    protected boolean isSnapshotEnabled()
    {
        return true;
    }

    @Override
    protected ExitPointProvider findCallContext(MethodExecutionEnvironment mee, TransactionContext3 taccess)
    {
        return new CustomExitPointCall(mee, params, kind, getExitPointType());
    }

    @Override
    protected boolean isInterceptEnabled()
    {
        return false;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment mee, TransactionContext transactionContext)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void reportCall(MethodExecutionEnvironment mee, SnapshotExitCall secs)
    {
        secs.setDetailString(kind);
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public String getName()
    {
        return kind;
    }

    @Override
    public String toString()
    {
        return kind + params;
    }
}
