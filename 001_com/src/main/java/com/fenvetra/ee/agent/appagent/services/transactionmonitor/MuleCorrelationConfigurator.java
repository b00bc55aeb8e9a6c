package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.MuleAsyncExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.MuleAsyncSendExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.MuleInterceptorRegistrar;
import org.apache.log4j.Logger;

/**
 * Sets up the Mule exit points that carry the correlation header on asynchronous sends and receives:
 * the interceptor classes when the servlet rules start, the rules when they are installed.
 */
public class MuleCorrelationConfigurator {
    private final Logger logger;
    private final MuleInterceptorRegistrar registrar;

    public MuleCorrelationConfigurator(Logger logger, BciEngine bciEngine) {
        this.logger = logger;
        this.registrar = new MuleInterceptorRegistrar(bciEngine);
    }

    public void configure() {
        if (logger.isDebugEnabled()) {
            logger.debug(MuleAsyncExitPoint.exitPointName + MuleAsyncSendExitPoint.exitPointName);
        }
        InterceptorClassRegistry.bindClass(MuleAsyncExitPoint.class.getName(), MuleAsyncExitPoint.class);
        InterceptorClassRegistry.bindClass(MuleAsyncSendExitPoint.class.getName(), MuleAsyncSendExitPoint.class);
    }

    public void configure(Logger log) {
        if (log.isDebugEnabled()) {
            log.debug(getClass().getSimpleName());
        }
        registrar.install();
    }
}
