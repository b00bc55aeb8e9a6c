/*
 * Filters HTTP response codes and reports those that a configured or derived rule treats as
 * errors, counting error messages per code. reportError runs a chain of early exits: code 200, a
 * code outside minCode/maxCode, a disabled agent, an error already reported for the current
 * transaction, or an active reentrancy guard. It then sets the guard, matches the code against the
 * ErrorConfigManager rules and falls back to HttpErrorCodeRule.forResponseCode when auto detection
 * is on. If a rule was found, it builds an HttpErrorEvent and passes it to onTransactionStart.
 * reportError never clears the guard itself; releaseReentrancyGuard does. errorCache maps each
 * code bucket to itself, and each bucket's counter map is filled by recordErrorDetail.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

public class HttpErrorReporter {
    // Key under which messages are counted once a code's message list is full
    private static final String overflowKey;
    /**
     * Checked before the range bounds, so 200 is skipped even when it lies inside the configured
     * range.
     */
    private static final int IGNORED_CODE = 200;
    private static ErrorConfigManager errorRegistry = null;

    // Only response codes within this range are reported
    private static volatile BatchCounter minCode = null;
    /**
     * A null bound leaves that side open. Both bounds are inclusive: with 400 and 599, codes 400
     * and 599 pass, while 399 and 600 return early.
     */
    private static volatile BatchCounter maxCode = null;

    // Error code -> error message -> error count
    private static TrackedConcurrentMap<HttpErrorBucket, HttpErrorBucket> errorCache;

    private static final String[] stringTable;

    static {
        overflowKey = decodeString("".toCharArray());
        String[] strings = new String[7];
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
        strings[2] = decodeString("".toCharArray());
        strings[3] = decodeString("".toCharArray());
        strings[4] = decodeString("".toCharArray());
        strings[5] = decodeString("".toCharArray());
        strings[6] = decodeString("".toCharArray());
        stringTable = strings;
        // Built after stringTable is filled, because it takes entries 5 and 6 as arguments.
        errorCache = new BoundedMap2<>(500, stringTable[5], stringTable[6]);
    }

    public static Object reportError(int httpResponseCode, Logger logger, Object httpRequestObj) {

        // Quick exit for the ignored response code
        if (httpResponseCode == IGNORED_CODE) {
            return null;
        }

        if (minCode != null && httpResponseCode < minCode.getValue()) {
            return null;
        }

        if (maxCode != null && httpResponseCode > maxCode.getValue()) {
            return null;
        }

        if (!TransactionMonitorService8.getInstance().getAgentState().isInitializedAndAgentEnabled()) {
            return null;
        }

        // When there is no current transaction, the per-transaction check is skipped and every
        // qualifying call reports.
        TransactionContext rt = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (rt != null && rt.isErrorReported()) {
            return null;
        }

        // Guard against reporting errors raised by the agent's own calls
        if (TransactionMonitorService8.getInstance().getReentrancyGuard().isActive()) {
            return null;
        }

        // Set only after the cheap filters pass, and it stays set on every later return, including
        // the return for an ignored rule.
        TransactionMonitorService8.getInstance().getReentrancyGuard().setActive(true);

        if (errorRegistry == null) {
            errorRegistry = TransactionMonitorService8.getAgentContext().getErrorConfigManager();
        }

        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[0] + httpResponseCode + "");
        }

        // Whether the matched rule marks the code as an error
        boolean bValueError = false;

        // The error code rule that was matched by the response code
        HttpErrorCodeRule applicableCodeRule = null;

        boolean recordErrors = false;

        HttpErrorCodeRule[] possyErrorRules = errorRegistry.getErrorCodeRules();

        // The first matching rule in array order wins. A match that is ignored ends the call with
        // no event.
        for (HttpErrorCodeRule errRule : possyErrorRules) {
            if (errRule.matches(httpResponseCode)) {
                // If this code should be ignored from error reporting, then bail out
                if (errRule.isIgnored()) {
                    return null;
                } else {
                    applicableCodeRule = errRule;
                    bValueError = applicableCodeRule.isMarkedAsError();
                    recordErrors = true;
                    break;
                }
            }
        }

        // If no configured rule matched, derive a rule from the response code
        if (TransactionMonitorService8.getInstance().isAutoErrorDetectionEnabled() && applicableCodeRule == null) {
            applicableCodeRule = HttpErrorCodeRule.forResponseCode(httpResponseCode);

            if(applicableCodeRule != null) {
                bValueError = applicableCodeRule.isMarkedAsError();
            }
        }

        // If the code is marked as error and detail capture is on, count the error message
        if (TransactionMonitorService8.getInstance().isErrorDetailCaptureEnabled() && bValueError && applicableCodeRule != null) {
            // Messages are counted only when capture is enabled and the chosen rule marks the code
            // as an error.
            recordErrorDetail(httpResponseCode, httpRequestObj, logger);
        }

        if (applicableCodeRule != null) {
            // The code goes to the factory as text, for example "404".
            HttpErrorEvent hbt = ErrorFactory.createErrorTransaction(applicableCodeRule, String.valueOf(httpResponseCode));

            // the actual error code matched
            hbt.setResponseCode(httpResponseCode);

            // whether the code matched a configured rule
            hbt.setError(recordErrors);

            errorRegistry.onTransactionStart(hbt);

            if (rt != null) {
                // Later calls in the same transaction now return early at the isErrorReported
                // check.
                rt.setErrorReported(true);
            }
        }

        // Every path returns null.
        return null;
    }

    public static void releaseReentrancyGuard() {
        TransactionMonitorService8.getInstance().getReentrancyGuard().setActive(false);
    }

    /**
     * Either argument may be null to open that side of the range. The fields are volatile, so
     * reporting threads see the new bounds.
     */
    public static void setCodeRange(BatchCounter min, BatchCounter max) {
        minCode = min;
        maxCode = max;
    }


    /**
     * The message comes from ApiOrder's header first, and from ResponseMessageReader when the
     * header gives none. When a header message exists, the response is also read, and its result
     * replaces the header message, only if debug logging is on and ApiOrder.enabled is set.
     */
    private static void recordErrorDetail(int httpResponseCode, Object target, Logger logger) {

        boolean headerFlag = ApiOrder.enabled;
        String responseErrorMessage = ApiOrder.getHeaderErrorMessage();
        boolean readFromResponse = responseErrorMessage == null;

        if (responseErrorMessage != null && logger.isDebugEnabled()) {
            logger.debug(stringTable[1]
                    + httpResponseCode + stringTable[4] + responseErrorMessage);
            readFromResponse = headerFlag;
        }

        if (readFromResponse) {
            responseErrorMessage = ResponseMessageReader.readMessage(target, logger);
            if (logger.isDebugEnabled()) {
                logger.debug(stringTable[3]
                        + httpResponseCode + stringTable[4]
                        + (responseErrorMessage != null ? responseErrorMessage : stringTable[2]));
            }
        }

        // If we found the error message, then record it
        if (responseErrorMessage != null) {
            // The lookup key is a new HttpErrorBucket built from the code.
            HttpErrorBucket lookResult = errorCache.get(new HttpErrorBucket(httpResponseCode));

            TrackedConcurrentMap detailList = (lookResult != null ? lookResult.getCounters() : null);

            if (detailList == null) {
                // Another thread may register a bucket for the same code first
                HttpErrorBucket newBucket = errorRegistry.getIndexedError(httpResponseCode);
                // putIfAbsent keeps one bucket per key when threads race. A non-null prior means
                // another thread registered it first.
                HttpErrorBucket prior = errorCache.putIfAbsent(newBucket, newBucket);

                if (prior != null) {
                    detailList = prior.getCounters();
                    if (headerFlag) {
                        detailList = newBucket.getCounters();
                    }
                } else {
                    detailList = newBucket.getCounters();
                }
            }

            Counter errorCounter = (Counter) detailList.get(responseErrorMessage);

            if (errorCounter == null) {
                // Once the message list is full, count under the overflow key
                if (detailList.size() >= errorRegistry.getMaxErrorCount()) {
                    responseErrorMessage = overflowKey;
                    errorCounter = (Counter) detailList.get(responseErrorMessage);
                }
                if (errorCounter == null) {
                    ConcurrentInteger newCounter = new ConcurrentInteger(0);

                    // If another thread inserted first, its counter is returned and used, so no
                    // increment is lost.
                    errorCounter = (Counter) detailList.putIfAbsent(responseErrorMessage, newCounter);

                    if (errorCounter == null) {
                        // then newCounter was put successfully and we use it
                        errorCounter = newCounter;
                    }
                }
            }
            errorCounter.incrementAndGet();
        }
    }


    /**
     * Same scheme as the other string helper, with different keys. Each char is XORed in place
     * with the key chosen by index mod 5, and the resulting String is interned.
     */
    private static java.lang.String decodeString(char[] chars) {
       int i=0;
       for (; i < chars.length; ++i) {
          char c0 = chars[i];
          int x = i % 5;
          int k = 0;
          switch (x) {
             case 0:  k = 0x71;
              break;
             case 1:  k = 0x07;
              break;
             case 2:  k = 0x69;
              break;
             case 3:  k = 0x38;
              break;
             default: k = 0x79;
              break;
          }
          chars[i] = (char)(c0 ^ k);
       }

       java.lang.String value = new java.lang.String(chars);
       return value.intern();
    }

    /**
     * Returns the field itself, so callers see and can change the live cache.
     */
    public static TrackedConcurrentMap<HttpErrorBucket, HttpErrorBucket> getErrorCache() {
        return errorCache;
    }
}
