/*
 * Supplies the id, name and description of the socket output stream write interceptor. Each
 * createInlineContext call returns a new SocketOutputStreamWriteInterceptor bound to this
 * instance, and the base class drives the rest.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.network.SocketOutputStreamWriteInterceptor;

/**
 * The three-argument write of a socket output stream; the inlined context does the work.
 */
public class OutputStreamWriteInterceptor extends SocketWriteInterceptorBase {
    private static final String name = "";
    private static final String description = "";
    /**
     * The fixed ordinal of this interceptor in FastInterceptorClassRegistry's id enum, read once
     * at class load.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.SocketOutputStreamWriteInterceptor.ordinal();

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public BaseInlineContext createInlineContext() {
        // A fresh context on each call, holding a reference back to this interceptor.
        return new SocketOutputStreamWriteInterceptor(this);
    }
}
