/*
 * Wraps a captured Throwable record as an error whose identity comes from its whole cause chain
 * rather than from a name. The constructor hashes the chain once, and that hash feeds both the
 * category bucket and the unique name, which is the truncated trace text with the hash appended.
 * getThrowables converts the chain, outermost first, into transfer objects. The thread, session
 * and request accessors return null, and pattern matching never succeeds for this kind of error.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADStackTraceElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADThrowable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class StackTraceError
        extends AbstractError {

    private ThrowableErrorInfo info;
    private HttpErrorBucket bucket;
    private String uniqueId;
    private int hash;

    public StackTraceError(ThrowableErrorInfo info) {
        // The throwable goes to the base constructor, which takes a name from it only if it is an
        // ErrorSource; getName and getErrorCategory are overridden here anyway.
        super(info.getThrowable());
        this.info = info;
        this.hash = StackTraceUtil.computeChainHash(info.getThrowable());
        this.bucket = new HttpErrorBucket(this.hash);
        // No separator is inserted, so trace text "Foo" with hash 42 gives the name "Foo42".
        this.uniqueId = info.getTruncatedTrace() + String.valueOf(this.hash);
    }

    public final ADThrowable[] getThrowables() {

        // Read once so the whole conversion follows one setting. With 0, every non-null frame of
        // every throwable in the chain is kept; with any other value, only the first frame of the
        // first throwable is emitted.
        int flag = DebugFlags.flag;

        List<ADThrowable> list = new ArrayList<ADThrowable>();

        Throwable th = info.getThrowable();

        while (th != null) {

            List<ADStackTraceElement> ste = new ArrayList<ADStackTraceElement>();
            ADThrowable adt = new ADThrowable();
            StackTraceElement[] stackTrace = ThreadUtils.getStackTrace(th);
            StackTraceElement[] stackTraceElements = stackTrace;
            adt.setClassName(info.getQualifiedName(th));

            for (int j = 0; j < stackTraceElements.length; j++) {

                ADStackTraceElement adste = new ADStackTraceElement();
                StackTraceElement trace = stackTraceElements[j];

                // When the flag is 0, null frames are dropped; for example, 10 frames with one
                // null yield 9 elements.
                if (trace != null || flag != 0) {
                    adste.setClassName(trace.getClassName());
                    adste.setMethodName(trace.getMethodName());
                    adste.setFileName(trace.getFileName());
                    adste.setLineNumber(trace.getLineNumber());
                    ste.add(adste);
                }

                if (flag != 0) {
                    break;
                }
            }

            // convert list to array and set in ADThrowable
            ADStackTraceElement[] ad = new ADStackTraceElement[ste.size()];
            CollectionUtils2.toTypedArray(ste, ad);

            adt.setAdStackTraceElements(ad);
            list.add(adt);

            // Following getCause walks from the outer throwable toward the root, so the resulting
            // array lists the root cause last.
            th = th.getCause();
            if (flag != 0) {
                break;
            }
        }

        ADThrowable[] ads = new ADThrowable[list.size()];
        CollectionUtils2.toTypedArray(list, ads);
        return ads;
    }

    public ThrowableErrorInfo getRecord() {
        return info;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.STACK_TRACE;
    }

    @Override
    public boolean matchesPattern(String string) {
        return false;
    }

    @Override
    public String getMessage() {
        return info.getTruncatedTrace();
    }

    @Override
    public String getDisplayName() {
        return getMessage();
    }

    @Override
    public Identity getErrorCategory() {
        return bucket;
    }

    @Override
    public String getName() {
        return uniqueId;
    }

    @Override
    public String getThreadName() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getRequestId() {
        return null;
    }

}
