package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;

/**
 * Opens the end-user-monitoring state of the current thread where a container starts handling a request, and
 * closes it when the handling method returns. Subclasses give the request and response found in the arguments.
 */
public abstract class BaseEUMContextInitInterceptor extends BciEngineState {

    /**
     * @return the request and the response taken from the intercepted method's arguments, or null if it has none
     */
    protected abstract Object[] captureArgs(Object[] args) throws AgentException;

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params,
            int transformationId) {
        EUMContextState state = TransactionMonitorService8.getInstance().getEumContextState();
        state.init(null);
        try {
            Object[] requestAndResponse = captureArgs(params);
            if (requestAndResponse != null) {
                state.bindObjects(requestAndResponse[0], requestAndResponse[1]);
            }
        } catch (AgentException e) {
            // the request stays unbound; its data is sent once a transaction binds it
        }
        return state;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int transformationId) {
        if (state != null) {
            ((EUMContextState) state).reset();
        }
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }
}
