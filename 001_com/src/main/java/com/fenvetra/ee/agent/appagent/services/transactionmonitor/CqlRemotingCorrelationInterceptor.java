/*
 * Reads a correlation string from a trailer at the end of a received message buffer and starts a
 * named activity with it on TransactionMonitorService8. onMethodBegin takes a holder object from
 * the third intercepted parameter and reads a buffer field from it by reflection. It then walks
 * backwards from the buffer's end: a 4-byte marker, a 4-byte length, and then that many bytes of
 * text. All reads go through ReflectionHelper, reusing per-thread argument arrays and a per-thread
 * byte buffer. The static helpers at the bottom build every logger name and message by XOR over
 * fixed key sequences.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Runs only on method entry: the engine passes the parameters in and never calls onMethodEnd.
 */
public class CqlRemotingCorrelationInterceptor extends BciEngineState {
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    /**
     * Ordinal of the matching entry in the registry Id enum, fixed once at class load.
     */
    private static final int interceptorId;
    private static final String interceptorName;
    private static final String description;
    private static final Logger logger;
    /**
     * Parameter signature for the reflective int read: a single primitive int offset.
     */
    private static final Class<?>[] intArgTypes;
    /**
     * Parameter signature for the reflective bulk read: source offset, target array, target offset
     * and byte count.
     */
    private static final Class<?>[] readArgTypes;
    private static final int bufferLimit = 1024;
    private static final int minStringLength = 20;
    private static final int maxStringLength = 1024;
    /**
     * Per-thread reusable argument arrays, so each reflective call avoids allocating a new
     * Object[]; their sizes come from the ThreadLocal subclasses.
     */
    private static final ThreadLocal<Object[]> intArgsHolder;
    private static final ThreadLocal<Object[]> objectArgsHolder;
    /**
     * Per-thread scratch array for string bytes, grown by getByteBuffer.
     */
    private static final ThreadLocal<byte[]> byteBufferHolder;
    private static final String[] strings;

    static {
        // Holds the 19 log messages and reflective member names used below by index; the array
        // must be filled before anything reads strings.
        String[] values = new String[19];
        interceptorName = xorToString(xorChars(""));
        description = xorToString(xorChars(""));
        values[0] = xorToString(xorChars(""));
        values[1] = xorToString(xorChars(""));
        values[2] = xorToString(xorChars(""));
        values[3] = xorToString(xorChars(""));
        values[4] = xorToString(xorChars(""));
        values[5] = xorToString(xorChars(""));
        values[6] = xorToString(xorChars(""));
        values[7] = xorToString(xorChars(""));
        values[8] = xorToString(xorChars(""));
        values[9] = xorToString(xorChars(""));
        values[10] = xorToString(xorChars(""));
        values[11] = xorToString(xorChars(""));
        values[12] = xorToString(xorChars(""));
        values[13] = xorToString(xorChars(""));
        values[14] = xorToString(xorChars(""));
        values[15] = xorToString(xorChars(""));
        values[16] = xorToString(xorChars(""));
        values[17] = xorToString(xorChars(""));
        values[18] = xorToString(xorChars(""));
        strings = values;
        // Taken from the enum ordinal, so reordering that enum changes this id.
        interceptorId = Id.CQLRemotingIncomingCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(xorToString(xorChars("")));
        intArgTypes = new Class[]{Integer.TYPE};
        readArgTypes = new Class[]{Integer.TYPE, byte[].class, Integer.TYPE, Integer.TYPE};
        intArgsHolder = new ObjectArrayThreadLocal2();
        objectArgsHolder = new ObjectArrayThreadLocal3();
        byteBufferHolder = new ByteArrayThreadLocal();
    }

    /**
     * Returns null in every case, so no state is handed on to the engine. The trailer is checked
     * in steps. If the buffer reports end 100 and start 0, position is 94 and the marker is read
     * there. The length is read at 90; if it is 30, the text occupies bytes 60 to 89. Each step
     * must stay strictly above start. With MonitorFlags.enabled false, the labelled breaks leave
     * the method after the first outcome is logged. With it true, control falls through to further
     * debug lines before returning.
     */
    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int operationId) {
        // Read once into a local, so one call follows a single path even if the flag changes
        // meanwhile.
        boolean flag = MonitorFlags.enabled;
        // A null result means the holder had no buffer, or the reflective read failed; nothing
        // further is done.
        Object buffer = readCorrelationHeader(params[2]);
        if (buffer != null) {
            try {
                // The buffer's start and end come from two no-arg methods found by name; the
                // marker is taken 6 bytes before the end.
                int start = (Integer) ReflectionHelper.invokeNoArgMethod(buffer, strings[12]);
                int position = ((Integer) ReflectionHelper.invokeNoArgMethod(buffer, strings[13])).intValue() - 6;
                if (position > start) {
                    magicCheck: {
                        // -1091568946 is 0xBEEFFACE
                        if (readInt(buffer, position) == -1091568946) {
                            logger.debug(strings[7]);
                            // The 4-byte length sits directly before the marker.
                            position -= 4;
                            if (position > start) {
                                int length = readInt(buffer, position);
                                lengthCheck: {
                                    // Both bounds are exclusive, so only lengths from 21 to 1023
                                    // are accepted; a failed read (Integer.MIN_VALUE) is rejected
                                    // here.
                                    if (length > minStringLength && length < maxStringLength) {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug(strings[14] + length);
                                        }
                                        // The text ends where the length field begins, so its
                                        // first byte lies length bytes earlier.
                                        int dataStart = position - length;
                                        if (dataStart > start) {
                                            String correlation = readString(buffer, dataStart, length);
                                            if (correlation != null) {
                                                if (logger.isDebugEnabled()) {
                                                    logger.debug(strings[8] + correlation);
                                                }
                                                // Hands the decoded text to the transaction monitor
                                                // as the name of a new activity on this thread.
                                                TransactionMonitorService8.getInstance().startNamedActivity(correlation);
                                                if (flag) {
                                                    logger.debug(strings[5]);
                                                }
                                            } else {
                                                logger.debug(strings[5]);
                                            }
                                            // With the flag off, the breaks below go to the return
                                            // at the end of the magicCheck block.
                                            if (!flag) {
                                                break lengthCheck;
                                            }
                                        }
                                        logger.debug(strings[6]);
                                        if (!flag) {
                                            break lengthCheck;
                                        }
                                    }
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(strings[4] + length);
                                    }
                                }
                                if (!flag) {
                                    break magicCheck;
                                }
                            }
                            logger.debug(strings[11]);
                            if (flag) {
                                logger.debug(strings[10]);
                            }
                        } else {
                            logger.debug(strings[10]);
                        }
                    }
                    // Reached after any trailer outcome; with the flag off the method ends here,
                    // skipping the final debug line.
                    if (!flag) {
                        return null;
                    }
                }
                logger.debug(strings[9]);
            } catch (AgentException ex) {
                if (!ex.isSuppressed()) {
                    logger.error(strings[1] + ex);
                    logger.debug(strings[2], ex);
                }
            }
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName, Object[] params, Throwable thrown, Object state, int operationId) {
    }

    /**
     * Reads a field of the holder by name; returns null on a missing value or a reflective
     * failure, after logging.
     */
    private Object readCorrelationHeader(Object param) {
        Object buffer = null;
        try {
            buffer = ReflectionHelper.getFieldValue(param, strings[15]);
            if (buffer == null) {
                logger.debug(strings[16]);
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(strings[1] + ex);
                logger.debug(strings[2], ex);
            }
        }
        return buffer;
    }

    /**
     * Copies len bytes from the source buffer, starting at position, into the scratch array, then
     * decodes them with the charset named in strings[3]. Returns null if the reflective call fails
     * or that charset is unsupported.
     */
    private String readString(Object source, int position, int len) {
        String value = null;
        try {
            // The args array is per thread and reused, so its four slots are overwritten on every
            // call.
            Object[] args = objectArgsHolder.get();
            byte[] buffer = getByteBuffer(len);
            args[0] = Integer.valueOf(position);
            args[1] = buffer;
            args[2] = 0;
            args[3] = Integer.valueOf(len);
            // Target offset 0 means the bytes always land at the front of the scratch array.
            ReflectionHelper.invokeMethodSafe(source, strings[0], readArgTypes, args);
            // Decodes only the first len bytes, so zeros or older contents beyond them are
            // ignored.
            value = new String(buffer, 0, len, strings[3]);
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(strings[1] + ex);
                logger.debug(strings[2], ex);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }

    /**
     * Returns the thread's scratch array, zero-filled. If it is shorter than size, it is replaced
     * by one twice as long and stored back; a 512-byte array asked for 600 becomes 1024.
     */
    private byte[] getByteBuffer(int size) {
        byte[] buffer = byteBufferHolder.get();
        if (buffer.length < size) {
            buffer = new byte[buffer.length * 2];
            byteBufferHolder.set(buffer);
        }
        // Clearing every byte means earlier reads on this thread never leak into the new text.
        Arrays.fill(buffer, (byte) 0);
        return buffer;
    }

    /**
     * Reads an int at offset through a reflectively named method taking one int.
     */
    private static int readInt(Object source, int offset) {
        // Integer.MIN_VALUE is what callers see when the read fails.
        int value = Integer.MIN_VALUE;
        Object[] args = intArgsHolder.get();
        args[0] = Integer.valueOf(offset);
        try {
            value = ((Integer) ReflectionHelper.invokeMethodSafe(source, strings[17], intArgTypes, args)).intValue();
        } catch (AgentException ex) {
            if (!ex.isSuppressed()) {
                logger.error(strings[18] + ex);
                logger.debug(strings[2], ex);
            }
        }
        return value;
    }

    /**
     * A one-character input is XORed here with the fifth key. xorToString then XORs that character
     * again with the first key.
     */
    private static char[] xorChars(String s) {
        char[] toBeXOR = s.toCharArray();
        if (toBeXOR.length == 1)
            toBeXOR[0] = (char) (toBeXOR[0] ^ 3);
        return toBeXOR;
    }

    /**
     * XORs each character in place with one of five keys, chosen by index modulo 5. It then
     * interns the result, so equal results share one String instance.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 'H');
                    break;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 'w');
                    break;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ 31);
                    break;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ '!');
                    break;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 3);
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
