/*
 * Base class for HTTP exit-call interceptors. When a call begins, createInterceptorState asks the
 * subclass's captureState for a definition and stores it on a new HttpExitCallInfo node. Later,
 * captureSnapshotWithCall fetches the current node from TransactionMonitorService8 and copies that
 * definition's detail string into the snapshot exit call. The fixed overrides set the type to
 * HTTP, turn on the begin hook and timing, capture on begin but not on end, skip recording time
 * taken, and allow batching. Every call gets the same HttpExitPointHandler instance as its extra
 * handler.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public abstract class AbstractHttpExitPoint extends AbstractExitCallInterceptor
{
    private static final Logger logger;
    /**
     * Public mutable flag shared by all subclasses. AbstractHttpCallHandler.captureStackTrace
     * reads it, and when it is true the default name from resolveDefault is used even if a
     * transaction context exists.
     */
    public static boolean detailedRequestNames;
    private static final String[] decodedStrings;
    
    /**
     * Called once per intercepted call from createInterceptorState; the value returned is what
     * captureSnapshotWithCall later reads back.
     */
    protected abstract ExitCallDefinition captureState(final Object p0, final String p1, final String p2, final Object[] p3);
    
    @Override
    protected abstract void captureSnapshot(final Object p0, final String p1, final String p2, final Object[] p3, final Throwable p4, final Object p5, final TransactionContext p6);
    
    @Override
    protected void captureSnapshotWithCall(final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final SnapshotExitCall snapshotExitCall) {
        // Expects the current call node to be the HttpExitCallInfo built by
        // createInterceptorState; any other node type makes this cast throw ClassCastException.
        final HttpExitCallInfo httpExitCallInfo = (HttpExitCallInfo)TransactionMonitorService8.getInstance().getCurrentCallNode();
        final ExitCallDefinition definition = httpExitCallInfo.getDefinition();
        // The guard avoids building the message string when debug logging is off.
        if (AbstractHttpExitPoint.logger.isDebugEnabled()) {
            AbstractHttpExitPoint.logger.debug(AbstractHttpExitPoint.decodedStrings[0] + this.getClass().getSimpleName() + AbstractHttpExitPoint.decodedStrings[1] + definition);
        }
        // Only the detail string is carried into the snapshot; the rest of the definition is not
        // copied.
        snapshotExitCall.setDetailString(definition.getDetailString());
    }
    
    @Override
    protected CallNode createInterceptorState(final TransactionMonitorHandle transactionMonitorHandle, final AbstractExitCallInterceptor abstractExitCallInterceptor, final Object o, final String s, final String s2, final Object[] array, final int n) {
        final HttpExitCallInfo httpExitCallInfo = new HttpExitCallInfo(this);
        httpExitCallInfo.setDefinition(this.captureState(o, s, s2, array));
        return httpExitCallInfo;
    }
    
    @Override
    protected ExitCallHandler createAdditionalInterceptor(final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final TransactionContext3 transactionContext3, final CallNode callNode) {
        // The arguments are ignored, and every call shares one handler instance.
        return HttpExitPointHandler.getInstance();
    }
    
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.HTTP;
    }
    
    protected boolean supportsBatching() {
        return true;
    }
    
    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }
    
    @Override
    protected boolean isTimingEnabled() {
        return true;
    }
    
    @Override
    protected boolean shouldRecordTimeTaken() {
        return false;
    }
    
    @Override
    protected boolean shouldCaptureOnBegin() {
        return true;
    }
    
    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-character input gets this extra XOR with 'd'.
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'd';
        }
        return charArray;
    }
    
    // Decodes an encoded string constant with a repeating five-character XOR key
    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            // The key repeats every five characters: index 6 gives 6 % 5 = 1 and uses 'd'.
            array[i] ^= (i % 5 == 0) ? '+' : ((i % 5 == 1) ? 'd' : ((i % 5 == 2) ? 'I' : ((i % 5 == 3) ? 'z' : 'd')));
        }
        return new String(array).intern();
    }
    
    static {
        // Resolved once at class load; the two decoded strings frame the class name and definition
        // in the debug message above.
        logger = Logger.getLogger(decodeString(toXorChars("")));
        decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };
    }
}
