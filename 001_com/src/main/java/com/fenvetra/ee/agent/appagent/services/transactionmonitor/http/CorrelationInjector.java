/*
 * Adds correlation entries to an outgoing HTTP request that a transaction context holds, and
 * reaches the request object only through ReflectionAccessor. Before any method runs, the static
 * initializer builds the header name, the logger name and a table of message strings through
 * prepareChars and decodeString. injectCorrelation passes the request on only when
 * TransactionMonitorService8 has a non-empty correlation value, the payload is present and the
 * wrapper is neither skipped nor already injected. injectIntoRequest then gathers three entries in
 * a TransactionConstants, hands them to the request and marks the wrapper injected, so later calls
 * for the same wrapper stop at the gate.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ReflectionAccessor;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

/**
 * Injects correlation headers into outgoing HTTP requests.
 */
public class CorrelationInjector {

    private static final Logger logger;

    /**
     * Passed to ReflectionAccessor.invokeStringMethod together with the request and the gathered
     * headers.
     */
    public static final String headerName;

    public static boolean injectionEnabled = false;

    /**
     * Holds log message fragments and the keys of the three header entries (indexes 5, 9 and 10);
     * it is filled once in the static initializer.
     */
    private static final String[] stringTable;

    static {
        String[] strings = new String[12];
        headerName = decodeString(prepareChars(""));
        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
        strings[2] = decodeString(prepareChars(""));
        strings[3] = decodeString(prepareChars(""));
        strings[4] = decodeString(prepareChars(""));
        strings[5] = decodeString(prepareChars(""));
        strings[6] = decodeString(prepareChars(""));
        strings[7] = decodeString(prepareChars(""));
        strings[8] = decodeString(prepareChars(""));
        strings[9] = decodeString(prepareChars(""));
        strings[10] = decodeString(prepareChars(""));
        strings[11] = decodeString(prepareChars(""));
        stringTable = strings;
        // The logger is assigned last, so no code in the initializer can log through it.
        logger = Logger.getLogger(decodeString(prepareChars("")));
    }

    /**
     * Examine the request and inject correlation header if necessary.
     *
     * @param requestWrapper The transaction the outgoing request belongs to
     * @param controller     Holds the outgoing request object
     */
    public static void injectCorrelation(TransactionContext requestWrapper,
                                         TransactionContext controller) {

        // Nothing to inject without a correlation value
        if (StringUtils.isEmpty(TransactionMonitorService8.getCorrelationValue())) {
            return;
        }

        // requestWrapper is not null-checked, so callers must pass one whenever the controller
        // holds a payload.
        if (controller != null && controller.getPayload() != null) {

            // Skip excluded requests and requests that already carry the header
            if (!requestWrapper.isSkipped() && !requestWrapper.isCorrelationInjected()) {

                injectIntoRequest(controller.getPayload(), requestWrapper);
            }
        }

    }

    private static void injectIntoRequest(Object httpRequestObj,
                                          TransactionContext requestWrapper) {

        Object hRequest = httpRequestObj;
        // Created before the try so the catch block can log whatever entries were collected before
        // the failure.
        TransactionConstants headers = new TransactionConstants();

        try {

            // If headers are immutable they cannot be changed, so no point
            // trying.
            boolean immutableMessage = ReflectionAccessor
                    .readBooleanProperty(hRequest);
            if (immutableMessage) {
                if (logger.isDebugEnabled()) {
                    logger.debug(stringTable[8]);
                }

                // The wrapper is not marked injected on this path, so a later call with the same
                // wrapper checks the request again.
                return;
            }

            headers.put(stringTable[9],
                    TransactionMonitorService8.getCorrelationContext());

            headers.put(stringTable[10],
                    TransactionMonitorService8.getCorrelationValue());

            String correlationHeader = requestWrapper.getCorrelationHeader();

            headers.put(stringTable[5],
                    correlationHeader);

            ReflectionAccessor.invokeStringMethod(headerName, hRequest,
                    headers);

            // Set only after invokeStringMethod returns; if it throws, the flag stays false and a
            // later call may try again.
            requestWrapper.setCorrelationInjected(true);

            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[3] + headers.build()
                        + stringTable[11] + requestWrapper.getTransactionName());
            }

        } catch (Throwable t) {
            // Throwable is caught so no failure, not even an Error, reaches the instrumented
            // caller. The summary goes out at info level and the stack trace only at debug level;
            // hRequest is non-null here because injectCorrelation checked the payload.
            logger.info(stringTable[2] + headers.build()
                    + stringTable[4]
                    + stringTable[0]
                    + TypeNames.nameOf(hRequest.getClass())
                    + stringTable[7]
                    + requestWrapper.getTransactionName() + stringTable[1]
                    + t);

            if (logger.isDebugEnabled()) {
                logger.debug(
                        stringTable[6], t);
            }
        }
    }

    /**
     * Turns the string into a char array. A one-character string has its single char XORed with
     * 0x31 first, and longer strings pass through unchanged.
     */
    private static char[] prepareChars(java.lang.String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= ((char) (0x31));
        }

        return chars;
    }
    /**
     * XORs each char in place with one of five keys, chosen by index mod 5, so index 7 uses the
     * key for case 2. It then builds a String and interns it, so equal results share one instance.
     */
    private static java.lang.String decodeString(char[] chars) {
       int i=0;
       for (; i < chars.length; ++i) {
          char c0 = chars[i];
          int x = i % 5;
          int k = 0;
          switch (x) {
             case 0:  k = 0x4A;
              break;
             case 1:  k = 0x0C;
              break;
             case 2:  k = 0x11;
              break;
             case 3:  k = 0x02;
              break;
             default: k = 0x31;
              break;
          }
          chars[i] = (char)(c0 ^ k);
       }

       java.lang.String value = new java.lang.String(chars);
       return value.intern();
    }

}
