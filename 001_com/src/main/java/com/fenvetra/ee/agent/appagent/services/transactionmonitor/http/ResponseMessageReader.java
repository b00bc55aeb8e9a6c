package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import org.apache.log4j.Logger;

/** Reads the error message the container holds on a response object, null when it holds none. */
public class ResponseMessageReader {

    public static String readMessage(Object response, Logger logger) {
        if (response == null) {
            return null;
        }
        try {
            String message = ObjectInspector.getInstance().getMessage(response);
            return message == null || message.length() == 0 ? null : message;
        } catch (RuntimeException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }
}
