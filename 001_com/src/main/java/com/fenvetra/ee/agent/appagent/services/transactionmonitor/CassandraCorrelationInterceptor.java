package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class CassandraCorrelationInterceptor extends AbstractExitCallInterceptor {

    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CQLRemotingOutgoingCorrelationInterceptor.ordinal();

    private static final String NAME;
    private static final String DESCRIPTION;
    private static final Logger LOG;
    private static final String TYPE_NAME_A;
    private static final String TYPE_NAME_B;
    private static final Class<?>[] CORRELATION_PARAM_TYPES;
    private static final String CALL_CLASS_NAME;
    private static final String ELEMENT_CLASS_NAME;
    private static final Class<?>[] LIST_PARAM_TYPES;

    private static final int KIND_A = 0;
    private static final int KIND_B = 1;
    private static final int KIND_OTHER = 2;

    private static final ThreadLocal<ByteChunk> BYTE_CHUNK_HOLDER;
    private static ThreadLocal<Object[]> LIST_ARGS_HOLDER;
    private static ThreadLocal<Object[]> BYTE_ARGS_HOLDER;

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return false;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return true;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CASSANDRA;
    }

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle txHandle, AbstractExitCallInterceptor interceptor, Object invokedObj, String className, String methodName,
                                              Object[] args, int executionTime) {
        return null;
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object invokedObj, String className, String methodName, Object[] args,
                                                          Throwable t, Object returnValue, TransactionContext3 transactionContext, CallNode call) {
        return null;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return false;
    }

    @Override
    protected boolean isTimingEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return false;
    }

    @Override
    protected void onExitCallStart(Object invokedObj, String className, String methodName, Object[] args,
                                   Throwable t, Object returnValue, TransactionContext context) {
        final boolean flag = MonitorUtils.CONTROL_FLAG;
        String correlationHeader = getCorrelationHeader(context, invokedObj);
        if (correlationHeader != null) {
            Object subject = returnValue;
            switch(classifyReceiver(subject)) {
                case KIND_A:
                    writeCorrelation(subject, correlationHeader);
                    if (!flag) break;
                case KIND_B:
                    appendCorrelationArg(subject, returnValue, correlationHeader);
                    if (!flag) break;
                default:
                    if (LOG.isTraceEnabled()) {
                        LOG.trace(strings[9] + subject.getClass().getName());
                    }
            }
            if (!flag) {
                return;
            }
        }
        LOG.debug(strings[10]);
    }

    @Override
    protected void onExitCallSnapshot(Object invokedObj, String className, String methodName, Object[] args,
                                      Throwable t, Object returnValue, SnapshotExitCall call) {
        // nothing to record on the snapshot
    }

    /**
     * Get the correlation header from the TransactionContext.
     */
    private String getCorrelationHeader(TransactionContext context, Object invokedObj) {
        final boolean flag = MonitorUtils.CONTROL_FLAG;
        String correlationHeader = null;
        final boolean debugEnabled = LOG.isDebugEnabled();
        // sanity check
        if (context == null) {
            if (!debugEnabled) {
                return correlationHeader;
            }
            LOG.debug(strings[1]);
            if (!flag) {
                return correlationHeader;
            }
        }
        MonitoredTransaction txInfo = context.getEntryPoint();
        if (txInfo == null) {
            if (!debugEnabled) {
                return correlationHeader;
            }
            LOG.debug(strings[7]);
            if (!flag) {
                return correlationHeader;
            }
        }
        if (!txInfo.hasId()) {
            if (!debugEnabled) {
                return correlationHeader;
            }
            LOG.debug(strings[5] + txInfo.getDisplayName() + strings[2] + txInfo.getId());
            if (!flag) {
                return correlationHeader;
            }
        }
        CallNode currentCall = context.getCurrentCall();
        if (currentCall == null) {
            if (!debugEnabled) {
                return correlationHeader;
            }
            LOG.debug(strings[3] + context);
            if (!flag) {
                return correlationHeader;
            }
        }
        String exitCallName = currentCall.getExitCallName();
        if (exitCallName == null) {
            if (!debugEnabled) {
                return correlationHeader;
            }
            LOG.debug(strings[0] + context);
            if (!flag) {
                return correlationHeader;
            }
        }
        if (debugEnabled) {
            LOG.debug(strings[8] + currentCall + strings[4] + exitCallName);
        }
        correlationHeader = CorrelationHeaders.createExitHeader(context, currentCall.getExitPointType(), exitCallName);

        if (MonitorUtils.isExcludedType(invokedObj)) {
            correlationHeader += strings[6];
        }
        return correlationHeader;
    }

    /**
     * Classifies the receiver by its class name: KIND_A gets the correlation written
     * directly, KIND_B gets it appended as an extra list element.
     */
    private int classifyReceiver(Object invokedObj) {
        int kind = KIND_OTHER;
        String className = invokedObj.getClass().getName();
        if (className.equals(TYPE_NAME_A)) {
            kind = KIND_A;
            if (!MonitorUtils.CONTROL_FLAG) {
                return kind;
            }
        }
        if (className.equals(TYPE_NAME_B)) {
            kind = KIND_B;
        }
        return kind;
    }

    /**
     * Passes the encoded correlation bytes to a method of the supplied object.
     */
    private void writeCorrelation(Object invokedObj, String correlationHeader) {
        try {
            Object[] correlationArgs = BYTE_ARGS_HOLDER.get();
            ByteChunk byteChunk = encodeCorrelation(correlationHeader);
            correlationArgs[0] = byteChunk.data;
            correlationArgs[2] = byteChunk.length;
            ReflectionHelper.invokeMethod(invokedObj, strings[21], CORRELATION_PARAM_TYPES,
                    correlationArgs);
        } catch (UnsupportedEncodingException e) {
            LOG.debug(strings[15], e);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                LOG.error(strings[13] + e);
                LOG.debug(strings[11], e);
            }
        }
    }

    /**
     * Appends a correlation object to the receiver's array field and passes the result back as a list.
     */
    private void appendCorrelationArg(Object invokedObj, Object returnValue, String correlationHeader) {
        try {
            ClassLoader cl = invokedObj.getClass().getClassLoader();
            Class<?> correlationClass = Class.forName(CALL_CLASS_NAME, false, cl);
            Class<?> columnSpecClass = Class.forName(ELEMENT_CLASS_NAME, false, cl);
            ByteChunk correlation = encodeCorrelation(correlationHeader);
            Object correlationObject = invokeStaticCorrelation(correlationClass, correlation);
            if (correlationObject != null) {
                Object[] list = (Object[]) ReflectionHelper.getFieldValue(invokedObj, strings[17]);
                if (list != null) {
                    Object[] newList = (Object[]) Array.newInstance(columnSpecClass, list.length + 1);

                    System.arraycopy(list, 0, newList, 0, list.length);
                    newList[list.length] = correlationObject;

                    List<?> listArg = Arrays.asList(newList);
                    Object[] columnsArgs = LIST_ARGS_HOLDER.get();
                    columnsArgs[0] = listArg;
                    ReflectionHelper.invokeMethodOf(invokedObj.getClass(), invokedObj, strings[12], LIST_PARAM_TYPES, columnsArgs);

                    columnsArgs[0] = null; // cleanup the args

                    LOG.debug(strings[14]);
                    if (!MonitorUtils.CONTROL_FLAG) {
                        return;
                    }
                }
                LOG.debug(strings[18]);
            }
        } catch (ClassNotFoundException e) {
            LOG.debug(strings[16], e);
        } catch (UnsupportedEncodingException e) {
            LOG.debug(strings[15], e);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                LOG.error(strings[13] + e);
                LOG.debug(strings[11], e);
            }
        }
    }

    /**
     * Encodes the correlationHeader into the per-thread ByteChunk: the header bytes,
     * their length, a marker int and a zero short.
     */
    private ByteChunk encodeCorrelation(String correlationHeader) throws UnsupportedEncodingException {
        byte[] chba = correlationHeader.getBytes(strings[22]);
        int len = chba.length + 4 + 4 + 2;
        ByteChunk byteChunk = BYTE_CHUNK_HOLDER.get();
        if (byteChunk.length < len) {
            // replace the per-thread chunk with a bigger one
            byteChunk = new ByteChunk(len + 20);
            BYTE_CHUNK_HOLDER.set(byteChunk);
        }

        Arrays.fill(byteChunk.data, (byte) 0x00);
        byteChunk.length = len;
        ByteBuffer bb = ByteBuffer.wrap(byteChunk.data);
        bb.put(chba);
        bb.putInt(chba.length);
        bb.putInt(0xbeefface);
        bb.putShort((short) 0);
        return byteChunk;
    }

    /**
     * Invokes a static method of the given class with the encoded correlation bytes.
     */
    private Object invokeStaticCorrelation(Class<?> correlationClass, ByteChunk correlation) {
        try {
            Object[] correlationArgs = BYTE_ARGS_HOLDER.get();
            correlationArgs[0] = correlation.data;
            correlationArgs[2] = correlation.length;
            return ReflectionHelper.invokeMethodOf(correlationClass, correlationClass, strings[19], CORRELATION_PARAM_TYPES, correlationArgs);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                LOG.error(strings[13] + e);
                LOG.debug(strings[11], e);
            }
        } catch (Exception e) {
            LOG.error(strings[20], e);
        }
        return null;
    }

    private static final String[] strings;

    static {
        strings = new String[23];
        NAME = decodeString(toXorChars(""));
        CALL_CLASS_NAME = decodeString(toXorChars(""));
        TYPE_NAME_B = decodeString(toXorChars(""));
        ELEMENT_CLASS_NAME = decodeString(toXorChars(""));
        DESCRIPTION = decodeString(toXorChars(""));
        TYPE_NAME_A = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));
        strings[20] = decodeString(toXorChars(""));
        strings[21] = decodeString(toXorChars(""));
        strings[22] = decodeString(toXorChars(""));
        LOG = Logger.getLogger(decodeString(toXorChars("")));
        CORRELATION_PARAM_TYPES = new Class[]{byte[].class, int.class, int.class};
        LIST_PARAM_TYPES = new Class[]{List.class};
        BYTE_CHUNK_HOLDER = new ThreadLocalBuffer();
        LIST_ARGS_HOLDER = new ArgsArrayFactory();
        BYTE_ARGS_HOLDER = new ObjectArrayThreadLocal();
    }

    private static char[] toXorChars(String string) {
        char[] c = string.toCharArray();
        if (c.length == 1)
            c[0] ^= '#';
        return c;
    }

    private static String decodeString(char[] cstring) {
        char[] decoded = cstring;
        for (int i = 0, l = cstring.length; i < l; ++i) {
            decoded[i] ^= i % 5 == 0 ? 41 : i % 5 == 1 ? 90 : i % 5 == 2 ? 106 : i % 5 == 3 ? 69 : 35;
        }
        return new String(decoded).intern();
    }

}
