/*
 * Times outbound calls made through java.net.HttpURLConnection and records them as HTTP exit
 * calls. When a call begins, createInterceptorState wraps the connection's host, port, path and
 * query in an HttpExitCallInfo node. When it ends, createAdditionalInterceptor rebuilds that
 * definition from the connection and passes control to the shared HttpExitPointHandler.
 * captureSnapshotWithCall later reads the definition back from the monitor's current call node, so
 * that node must be the HttpExitCallInfo made here. Timing, time recording and the begin hook are
 * switched on, while the plain begin and end snapshot captures are off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResponseTimeInterceptor extends AbstractExitCallInterceptor {
    /**
     * Position of this interceptor in the fast interceptor registry enum, so reordering that enum
     * changes the id.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.HTTPResponseTimeInterceptor.ordinal();
    private static final String description;
    private static final String name;
    private static final Logger logger = Logger.getLogger(postProcess(""));
    private static final String[] strings;

    static {
        description = postProcess("");
        name = postProcess("");
        String[] arr = new String[2];
        arr[0] = postProcess("");
        arr[1] = postProcess("");
        strings = arr;
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    protected ExitCallDefinition buildExitPoint(Object aObj, String aClassName, String aMethodName, Object[] aParams) {
        URL url = ((HttpURLConnection) aObj).getURL();
        return new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(), url.getQuery());
    }

    @Override
    protected void captureSnapshotWithCall(Object aObj, String aClassName,
                                           String aMethodName, Object[] aParams, Throwable aThrown,
                                           Object aReturnValue, SnapshotExitCall aCall) {
        // Relies on the current call node being the HttpExitCallInfo built in
        // createInterceptorState; any other node type throws ClassCastException here.
        ExitCallDefinition ecd = ((HttpExitCallInfo) TransactionMonitorService8.getInstance().getCurrentCallNode()).getDefinition();
        if (logger.isDebugEnabled()) {
            // The guard skips building the concatenated message when debug logging is off.
            logger.debug(strings[1] + getClass().getSimpleName() + strings[0] + ecd);
        }
        aCall.setDetailString(ecd.getDetailString());
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.HTTP;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected CallNode createInterceptorState(
            TransactionMonitorHandle monitor,
            AbstractExitCallInterceptor exitInterceptor,
            Object aObj,
            String aClassName,
            String aMethodName,
            Object[] aParams,
            int childIndex) {
        // The node keeps a reference to this interceptor plus the definition taken from the
        // connection's URL when the call begins.
        HttpExitCallInfo epi = new HttpExitCallInfo(this);
        epi.setDefinition(buildExitPoint(aObj, aClassName, aMethodName, aParams));
        return epi;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Runs when the call ends. It overwrites the node's definition with one rebuilt from the
     * connection's URL at that moment, then returns the shared HttpExitPointHandler instance,
     * which handles the exit.
     */
    @Override
    protected ExitCallHandler createAdditionalInterceptor(
            Object aObj,
            String aClassName,
            String aMethodName,
            Object[] aParams,
            Throwable aThrown,
            Object aReturnValue,
            TransactionContext3 tranContext,
            CallNode exitPoint) {
        ((HttpExitCallInfo) exitPoint).setDefinition(buildExitPoint(aObj, aClassName, aMethodName, aParams));
        return HttpExitPointHandler.getInstance();
    }

    /**
     * Does nothing; this class fills in call detail only through captureSnapshotWithCall.
     */
    @Override
    protected void captureSnapshot(Object obj, String className, String methodName, Object[] params, Throwable thrown, Object returnValue,
                                   TransactionContext tranContext) {
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    /**
     * Each char is XORed with a key picked by its index mod 5 (0x48, 0x2a, 0x2e, 0x04, 0x5f), and
     * the result is interned so equal texts share one instance. For a one-char input, toXorChars
     * has already XORed it with 0x5f, so that char's net key is 0x5f ^ 0x48 = 0x17.
     */
    private static String postProcess(String jvmDump) {
        char[] _jvmDump = toXorChars(jvmDump);

        for (int i = 0, max = _jvmDump.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x48);
                    break;
                case 1:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x2a);
                    break;
                case 2:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x2e);
                    break;
                case 3:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x04);
                    break;
                case 4:
                    _jvmDump[i] = (char) (_jvmDump[i] ^ 0x5f);
                    break;
            }
        }
        return new String(_jvmDump).intern();

    }

    /**
     * Copies the input into a new char array. Only a length-1 input gets the extra 0x5f XOR; empty
     * and longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String jvmDump) {
        char[] jvmArr = jvmDump.toCharArray();
        if (jvmArr.length == 1) {
            jvmArr[0] = (char) (jvmArr[0] ^ 0x5f);
        }
        return jvmArr;
    }
}
