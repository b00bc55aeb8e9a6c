/*
 * Correlates an incoming call with an existing transaction by pulling a key out of the intercepted
 * call and passing it to TransactionMonitorService8.correlate. The config found by handle decides
 * when this happens: for the gatherer type held in strings[4], the begin hook only returns a skip
 * marker and onMethodEnd extracts the key with the throwable and return value available. For other
 * types the begin hook extracts it from the target and parameters. What onMethodBegin returns
 * becomes the state for onMethodEnd: null ends processing, a boxed Byte means correlation
 * succeeded at entry, and the skip marker means work is still due.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class CustomCorrelationInterceptor2 extends AbstractPojoEntryPoint {

    private static final int interceptorId;

    /**
     * Non-null, non-Byte state returned from the begin hook so that onMethodEnd goes on to its own
     * extraction.
     */
    private final static Object skipMarker;
    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] strings;
    static {
        // name, description and message strings
        name = decode(prepare(""));
        description = decode(prepare(""));
        String[] _tmp = new String[14];
        _tmp[0] = decode(prepare(""));
        _tmp[1] = decode(prepare(""));
        _tmp[2] = decode(prepare(""));
        _tmp[3] = decode(prepare(""));
        _tmp[4] = decode(prepare(""));
        _tmp[5] = decode(prepare(""));
        _tmp[6] = decode(prepare(""));
        _tmp[7] = decode(prepare(""));
        _tmp[8] = decode(prepare(""));
        _tmp[9] = decode(prepare(""));
        _tmp[10] = decode(prepare(""));
        _tmp[11] = decode(prepare(""));
        _tmp[12] = decode(prepare(""));
        _tmp[13] = decode(prepare(""));
        strings = _tmp;
        interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationIncomingInterceptor.ordinal();
        skipMarker = new Object();
        // Assigned last in the static block; nothing in the block logs, so the order is harmless.
        logger = Logger.getLogger(decode(prepare("")));
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public Object onMethodBegin(Object object, String className, String methodName, Object[] params, int handle) {

        // Calls on the instrumentation thread are skipped; returning null also makes onMethodEnd
        // return at once.
        if (ReflectionHelper.isInstrumentationThread()) {
            return null;
        }

        Byte ret = null;

        MethodInterceptConfig entry = TransactionServiceHolder.findService(handle);
        MethodInvocationDataGathererConfig gathererConfig = entry.getGathererConfig();

        // This gatherer type is handled at method end, where the return value and throwable exist.
        if (gathererConfig.getGathererType().equals(strings[4])) {
            return skipMarker;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(strings[13] + MethodExecutionEnvironment.toString(object, className, methodName, params));
            logger.debug(strings[12] + gathererConfig);
        }

        if (gathererConfig != null) {
            String s = entry.getMatchConfig().getDataPath();
            // An empty data path is passed on as null.
            if (StringUtils.isEmpty(s)) {
                s = null;
            }
            // retrieve data
            Object gatheredData = MethodDataGatherer.extractMatchingDataObject(object, className, methodName, params,
                    null, null, gathererConfig, s);

            if (logger.isDebugEnabled()) {
                logger.debug(strings[9] + gatheredData);
            }

            if (gatheredData != null) {
                try {
                    String r = ReflectionHelper.getReflectedValue(gatheredData, entry.getMatchConfig());
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[8] + r + "");
                    }

                    if (!StringUtils.isEmpty(r)) {
                        if (entry.getMatchConfig().isOriginating()) {
                            if(logger.isDebugEnabled()) {
                                logger.debug(strings[11]);
                            }
                            TransactionMonitorService8.getCorrelationRegistry().hasEntry(r);
                            // With InterceptorFlags.value at zero, an originating match returns
                            // null here, so correlate is not called and no end work follows.
                            if (InterceptorFlags.value == 0) {
                                return ret;
                            }
                        }
                        // Only a successful correlate gives a non-null state; a boxed 1 makes
                        // onMethodEnd call super.onMethodEnd.
                        if (TransactionMonitorService8.getInstance().correlate(r)) {
                            ret = boxFlags((byte) 1);
                        }
                        if(logger.isDebugEnabled()) {
                            logger.debug(strings[5]);
                        }
                    }
                } catch (Throwable e) {
                    // A failure during extraction or correlation is logged with the call
                    // description, and the method returns whatever ret held, which is null unless
                    // correlate already succeeded.
                    logger.warn(strings[10]
                            + MethodExecutionEnvironment.toString(object, className, methodName, params), e);
                }
            }
        }
        return ret;
    }

    @Override
    public void onMethodEnd(Object state, Object object, String className, String methodName, Object[] params,
                            Throwable throwable, Object returnVal, int handle) {
        // The flag is read once before any early return, and that snapshot decides both whether a
        // Byte state stops after super.onMethodEnd and whether the originating path skips
        // correlate.
        int tmp = InterceptorFlags.value;
        if (ReflectionHelper.isInstrumentationThread()) {
            return;
        }

        if (state == null) {
            return;
        }
        // A Byte comes from a successful correlate at entry; the base class gets its end call
        // first, and with the flag snapshot at zero nothing else runs.
        if (state instanceof Byte) {
            super.onMethodEnd(state, object, className, methodName, params, throwable, returnVal, handle);
            if (tmp == 0) {
                return;
            }
        }

        try {
            MethodInterceptConfig entry = TransactionServiceHolder.findService(handle);
            MethodInvocationDataGathererConfig mdgc = entry.getGathererConfig();
            // Only the gatherer type deferred by the begin hook is extracted here; other configs
            // do nothing more.
            if (mdgc.getGathererType().equals(strings[4])) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2] + MethodExecutionEnvironment.toString(object, className, methodName, params));
                    logger.debug(strings[3] + mdgc);
                }

                String s = entry.getMatchConfig().getDataPath();
                if (StringUtils.isEmpty(s)) {
                    s = null;
                }

                // retrieve data
                Object gatheredData = MethodDataGatherer.extractMatchingDataObject(object, className, methodName, params,
                        throwable, returnVal, mdgc, s);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[9] + gatheredData);
                    if (gatheredData != null) {
                        logger.debug(gatheredData.getClass().getName());
                    }
                }
                if (gatheredData != null) {
                    String r = ReflectionHelper.getReflectedValue(gatheredData, entry.getMatchConfig());
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[8] + r + "");
                    }

                    if (!StringUtils.isEmpty(r)) {
                        if (entry.getMatchConfig().isOriginating()) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(strings[6]);
                            }
                            TransactionMonitorService8.getCorrelationRegistry().hasEntry(r);

                            TransactionMonitorHandle handle2 = TransactionMonitorService8.getInstance().getHandle();
                            TransactionContext ti = handle2.getChildHandler();
                            TransactionContext tic2 = handle2.getRootHandler();
                            // Linking needs both handlers: the root is marked correlated, gets the
                            // child's call context on its interceptor chain, and has a call stack
                            // attached in CORRELATED mode. Without a child, only a debug message
                            // is written.
                            if (tic2 != null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(strings[7] + tic2.getBusinessTransactionId());
                                }
                                if (ti != null) {
                                    tic2.setCorrelated(true);
                                    tic2.getInterceptorChain().add(ti.getCallContext());
                                    TransactionMonitorService8.getAgentContext().attachCallStack(tic2, CallStackMode.CORRELATED);
                                    if (tmp != 0) {
                                        logger.debug(strings[0]);
                                    }
                                } else {
                                    logger.debug(strings[0]);
                                }
                            }
                            // With the flag snapshot at zero, an originating match stops after the
                            // linking step and does not call correlate.
                            if (tmp == 0) {
                                return;
                            }
                        }
                        TransactionMonitorService8.getInstance().correlate(r);

                        if(logger.isDebugEnabled()) {
                            logger.debug(strings[5]);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Errors from lookup, extraction or linking are logged as warnings and are not
            // rethrown out of the end hook.
            logger.warn(strings[1]
                    + MethodExecutionEnvironment.toString(object, className, methodName, params), e);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    // flips the first character of very short inputs before decoding
    private static char[] prepare(String text) {
        char[] b = text.toCharArray();
        if (b.length == 1) {
            // A one-character input is XORed with 0x6e here and then with key[0] in decode.
            b[0] ^= 0x6e;
        }
        return b;
    }

    private static String decode(char[] b2) {
        char[] key = {47, 81, 27, 111, 110};
        char[] b = b2;
        // Index i is XORed with key[i % 5], for example index 5 with key[0], which is 47; the copy
        // from toCharArray is changed in place and the result is interned.
        for(int i=0, max = b.length; max > i; ++i) {
            b[i] ^= key[i % 5];
        }
        return (new String(b)).intern();
    }
}
