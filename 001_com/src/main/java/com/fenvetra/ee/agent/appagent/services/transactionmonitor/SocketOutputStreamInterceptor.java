/*
 * Does nothing when a method begins; when it returns, hands the runtime class of any returned
 * OutputStream to the TransactionMonitorModule singleton.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.io.OutputStream;

/**
 * On return of a socket's getOutputStream(), registers the class of the returned stream with the
 * promiscuous monitor.
 */
public class SocketOutputStreamInterceptor extends BciEngineState {

	private static final String name = "";
	private static final String description = "";
    private static final int interceptorId = FastInterceptorClassRegistry.Id.SocketGetOutputStreamInterceptor.ordinal();
	@Override
    public Object onMethodBegin(Object invoked, String invokedClassName, String methodName, Object[] params,
                      int scope) {
        return null;
    }

    @Override
    public void onMethodEnd(Object returnContext, Object invoked, String invokedClassName, String methodName,
                    Object[] params, Throwable thrown, Object returnValue, int scope) {

        // Nulls and values that are not OutputStreams are ignored; only the concrete class of the
        // stream is passed on, not the stream itself.
        if (returnValue != null && returnValue instanceof OutputStream) {
            TransactionMonitorModule.getInstance().onOutputStreamLoaded(((OutputStream)returnValue).getClass());
        }
	}

	@Override
    public int getInterceptorId() {
        return interceptorId;
    }
	
	/**
	 * onMethodEnd relies on both this and the next method returning true; otherwise it would not
	 * run or would not see the returned stream.
	 */
	@Override
    public boolean shouldCallOnMethodEnd() {
    	return true;
    }
	
	@Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
    	return true;
    }

    @Override
    public String getName() {
        return name;
    }
    @Override
    public String getDescription() {
        return description;
    }
}
