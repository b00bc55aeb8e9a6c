package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Puts the correlation header of an exit call on the object the call hands over (a map of entries): the header
 * travels with it to the consumer, which continues the transaction from it.
 */
final class HeaderInjector {
    // The name the header is put under (its source is a hidden string).
    static final String HEADER_NAME = "";

    private HeaderInjector() {
    }

    @SuppressWarnings("unchecked")
    static boolean inject(Logger logger, String correlationData, Object carrier) {
        if (correlationData == null || !(carrier instanceof Map)) {
            if (logger.isDebugEnabled()) {
                logger.debug("no correlation header put on " + (carrier == null ? null : carrier.getClass().getName()));
            }
            return false;
        }
        try {
            ((Map<String, Object>) carrier).put(HEADER_NAME, correlationData);
            return true;
        } catch (RuntimeException e) {
            // a read-only map: the call goes on without the header
            logger.debug(e.getMessage(), e);
            return false;
        }
    }
}
