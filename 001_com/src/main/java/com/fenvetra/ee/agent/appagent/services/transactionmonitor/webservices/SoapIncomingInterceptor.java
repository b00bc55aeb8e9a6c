package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

/**
 * Incoming side of the configured SOAP rules: reads the correlation header from the message the rule's data
 * gatherer finds and hands it to the transaction monitor for the call; the outgoing side writes it.
 */
public class SoapIncomingInterceptor extends BciEngineState {
    private static final Logger logger = Logger.getLogger(SoapIncomingInterceptor.class);
    // the message's header getter, the correlation header's name, the interceptor's name and description: hidden strings
    private static final String HEADER_GETTER = "";
    private static final String HEADER_NAME = "";
    private static final String name = "";
    private static final String description = "";
    // handed from begin to end once the incoming correlation is set
    private static final Object beginMarker = new Object();

    @Override
    public Object onMethodBegin(Object caller, String calledType, String signature, Object[] params, int interceptorId) {
        MethodInvocationDataGathererConfig config = GathererConfigs.resolve(interceptorId);
        if (config == null) {
            return null;
        }
        Object message = MethodDataGatherer.extractDataObject(caller, calledType, signature, params, null, null, config);
        if (message == null) {
            return null;
        }
        try {
            Object header = ReflectionHelper.invokeMethodSafe(message, HEADER_GETTER, ReflectionConstants.STRING_PARAM_TYPES, new Object[]{HEADER_NAME});
            if (header != null) {
                TransactionMonitorService8.getInstance().startNamedActivity(header.toString());
                return beginMarker;
            }
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(message.getClass().getName(), e);
            }
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object caller, String calledType, String signature, Object[] params,
                            Throwable error, Object result, int interceptorId) {
        if (state != null) {
            TransactionMonitorService8.getInstance().startNamedActivity(null);
        }
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    // bound by class, not as a fast instance: no fast id, as the fast registry answers for such classes
    public int getInterceptorId() {
        return -1;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
