/*
 * Adds Cassandra exit-call details to the current transaction's call node at method entry, then
 * hands control to the collecting base interceptor. The begin hook reads one field of the
 * intercepted object by reflection and turns it into a label and a property map through
 * MonitorUtils. Every path through it ends by calling super.onMethodBegin with the same arguments.
 * Only the begin hook runs: end hooks and timing are switched off, and each exit call gets the
 * same shared handler and the CASSANDRA exit point type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;

public class CassandraExitInterceptor extends AbstractCollectingInterceptor {
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CQLRemotingHostAndPortGrabber.ordinal();

    private static final String description;
    private static final String name ;
    private static final Logger logger = Logger.getLogger(decode(prepare("")));
    /**
     * One handler instance shared by all threads and calls; createAdditionalInterceptor returns it
     * every time.
     */
    private static final CustomExitPointHandler2 exitPoint = new CustomExitPointHandler2();
    /**
     * Index 3 names the reflected field, 2 and 0 are the error and stack-trace messages for
     * AgentException, and 1 is the debug message on the fall-through path.
     */
    private static final String[] strings;
    static {
        // description, name and message strings
        description = decode(prepare(""));
        name = decode(prepare(""));
        String[] _tmp = new String[4];
        _tmp[0] = decode(prepare(""));
        _tmp[1] = decode(prepare(""));
        _tmp[2] = decode(prepare(""));
        _tmp[3] = decode(prepare(""));
        strings = _tmp;
    }

    @Override
    public Object onMethodBegin(Object object, String className, String methodName, Object[] params, int handle) {
        TransactionInfo ti = (TransactionInfo) TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (ti != null) {
            try {
                Object value = ReflectionHelper.getFieldValue(object, strings[3]);
                HashMap props = new HashMap<>();
                // props is filled by describeObjectSafely and attached even when tracing is off;
                // only the label depends on the tracing switch.
                String hap = MonitorUtils.describeObjectSafely(value, false, logger, props);
                if (MonitorUtils.isTracingEnabled()) {
                    ti.setLabel2(hap);
                }
                ti.setProperties(props);
                return super.onMethodBegin(object, className, methodName, params, handle);
            } catch (AgentException e) {
                if (!e.isSuppressed()) {
                    logger.error(strings[2] + e);
                    logger.debug(strings[0], e);
                }
                // When MonitorUtils.flag is set the method does not return here but falls through
                // to the debug log below, so both paths still reach super.onMethodBegin.
                if (!MonitorUtils.flag) {
                    return super.onMethodBegin(object, className, methodName, params, handle);
                }
            }
        }

        // Reached when there is no current call node, or after a failed field read with
        // MonitorUtils.flag set.
        logger.debug(strings[1]);

        return super.onMethodBegin(object, className, methodName, params, handle);
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public boolean isBeginHookEnabled() {
        return true;
    }

    // flips the first character of very short inputs before decoding
    private static char[] prepare(String text) {
        char[] b = text.toCharArray();
        // A one-character input is XORed with 0x1c here and then again with key[0] in decode;
        // longer inputs reach decode unchanged.
        if (b.length == 1) {
            b[0] ^= 0x1c;
        }
        return b;
    }

    private static String decode(char[] b2) {
        char[] key = {77, 10, 46, 60, 28};
        char[] b = b2;
        // Each character at index i is XORed with key[i % 5], so index 7 uses key[2], which is 46.
        // toCharArray returns a fresh array, so changing it in place leaves the literal alone; the
        // result is interned.
        for(int i=0, max = b.length; max > i; ++i) {
            b[i] ^= key[i % 5];
        }
        return (new String(b)).intern();
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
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
    protected CallNode createInterceptorState(TransactionMonitorHandle transactionMonitorHandle, AbstractExitCallInterceptor abstractExitCallInterceptor, Object o, String s, String s2, Object[] objects, int i) {
        return null;
    }

    @Override
    protected boolean isTimingEnabled() {
        return false;
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object o, String s, String s2, Object[] objects, Throwable throwable, Object o2, TransactionContext3 transactionContext3, CallNode callNode) {
        return exitPoint;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CASSANDRA;
    }

    @Override
    protected void addCallProperties(Object target, Object[] params, List<NameValuePair> extraProperties) {
    }
}
