/*
 * Writes a correlation header into an outgoing Thrift binary-protocol stream when the current
 * transaction's current call is a THRIFT exit call. captureSnapshot runs only at method begin. It
 * checks the instance's disabled flag, a config switch and a shared flag, then calls
 * injectCorrelation. That method builds the header and writes a byte, a short and the header bytes
 * through reflection. It then sets the shared flag, so no further header is written until reset()
 * clears it. isJdbcResource picks, and caches per class, whether the payload is written through a
 * ByteBuffer overload or a byte[] overload. An encoding, agent or runtime failure turns this
 * instance off for good.
 */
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
import com.fenvetra.ee.util.collections.BoundedCache;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ThriftBinaryProtocolInterceptor extends AbstractExitCallInterceptor {

  private static final int interceptorId;
  public static final String description;
  /**
   * Set on the first encoding, AgentException or RuntimeException failure in injectCorrelation. It
   * is never cleared, so that instance writes no more headers.
   */
  private boolean disabled = false;
  private static final String name;
  private static final Logger log;
  private static final Object[] byteArgs;
  private static final Class<?>[] byteParamTypes;
  private static final Class<?>[] shortParamTypes;
  private static final Object[] shortArgs;
  private static final Class<?>[] byteBufferParamTypes;
  private static final Class<?>[] byteArrayParamTypes;
  /**
   * Shared by all instances through a static field. It is set in the finally block after every
   * injection attempt, including failed ones, and cleared only by reset().
   */
  private static final ThreadFlag correlationLock;
  /**
   * Maps each protocol class to its write mode, so the reflective lookup runs once per class. A
   * class that has neither overload is not stored, so it is looked up again on every call.
   */
  private final BoundedCache<Class<?>, String> writeMethodCache;
  /**
   * Both mode strings are interned, and isJdbcResource returns exactly these references, so
   * injectCorrelation compares modes with ==.
   */
  public static final String BYTE_BUFFER_MODE;
  public static final String BYTE_ARRAY_MODE;
  private static final String[] strings;

  static {
    // Fills the strings table, the names, the logger and the reflective argument arrays before any
    // method can run. The short argument is TransactionMonitorService7.MIN_SHORT.
    String[] decoded = new String[15];
    name = decodeString(toXorChars(""));
    description = decodeString(toXorChars(""));
    decoded[0] = decodeString(toXorChars(""));
    decoded[1] = decodeString(toXorChars(""));
    decoded[2] = decodeString(toXorChars(""));
    decoded[3] = decodeString(toXorChars(""));
    decoded[4] = decodeString(toXorChars(""));
    decoded[5] = decodeString(toXorChars(""));
    decoded[6] = decodeString(toXorChars(""));
    decoded[7] = decodeString(toXorChars(""));
    decoded[8] = decodeString(toXorChars(""));
    decoded[9] = decodeString(toXorChars(""));
    decoded[10] = decodeString(toXorChars(""));
    decoded[11] = decodeString(toXorChars(""));
    decoded[12] = decodeString(toXorChars(""));
    decoded[13] = decodeString(toXorChars(""));
    decoded[14] = decodeString(toXorChars(""));
    strings = decoded;
    interceptorId = FastInterceptorClassRegistry.Id.ThriftBinaryProtocolCorrelationWriterInterceptor
        .ordinal();
    log = Logger.getLogger(decodeString(toXorChars("")));
    // This is the single argument of the first reflective write, a Byte parsed from a constant
    // string.
    byteArgs = new Object[] { Byte.valueOf(decodeString(toXorChars(""))) };
    byteParamTypes = new Class[] { Byte.TYPE };
    shortParamTypes = new Class[] { Short.TYPE };
    shortArgs = new Object[] { TransactionMonitorService7.MIN_SHORT };
    byteBufferParamTypes = new Class[] { ByteBuffer.class };
    byteArrayParamTypes = new Class[] { byte[].class };
    correlationLock = new ThreadFlag();
    BYTE_BUFFER_MODE = decodeString(toXorChars(""))
        .intern();
    BYTE_ARRAY_MODE = decodeString(toXorChars(""))
        .intern();
  }

  public ThriftBinaryProtocolInterceptor() {
    this.writeMethodCache = new BoundedCache<>();
  }

  @Override
  public int getInterceptorId()
  {
    return interceptorId; }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * No call node of its own is created, and no additional handler either, because this interceptor
   * only writes into the stream of a call that already exists.
   */
  @Override
  protected CallNode createInterceptorState(
      TransactionMonitorHandle handle, AbstractExitCallInterceptor exitInterceptor, Object invokee, 
		  String instrumentedClassName, String instrumentedMethodName, Object[] args, int index)
  {
    return null;
  }

  @Override
  protected boolean isTimingEnabled() {
    return false;
  }

  @Override
  protected boolean isBeginHookEnabled() {
    return false;
  }

  @Override
  protected ExitCallHandler createAdditionalInterceptor(Object invokee, String 
		  instrumentedClassName, String instrumentedMethodName, Object[] args, 
		  Throwable caughtT, Object returnValue, TransactionContext3 transactionType, 
		  CallNode callNode) {
	    return null;
	  }

  /**
   * Capture runs at method begin only, so the header goes into the stream before the intercepted
   * method body writes anything.
   */
  @Override
  protected boolean shouldCaptureOnBegin() {
    return true;
  }

  @Override
  protected boolean shouldCaptureOnEnd() {
    return false;
  }

  @Override
  protected void captureSnapshot(Object invokee, String instrumentedClassName, 
      String instrumentedMethodName, Object[] args, Throwable caughtT, Object returnValue, 
      TransactionContext bt) {
    int i = TransactionMonitorService7.instanceCounter;
    // An instance that was disabled after a failure, or a set config switch, stops the work before
    // any transaction is examined.
    if ((this.disabled) || (AgentRuntime.getInstance().getConfig().isEnabled(strings[3])))
    {
      return;
    }
    if (bt != null) {
      CallNode call = bt.getCurrentCall();
      // The header is written only when the current call is a THRIFT exit and no header has been
      // written since the last reset().
      if ((call != null) && 
          (call.getExitPointType() == TransactionExitPointType.THRIFT) && 
          (!correlationLock.isSet())) {
        injectCorrelation(invokee, bt);
      }
    }
    // In debug mode this logs why no header was written: no transaction, no current call, or an
    // exit type other than THRIFT.
    if (log.isDebugEnabled()) {
      if (bt == null) {
        log.debug(strings[1]);
        if (i == 0)
          return;
      }
      if (bt.getCurrentCall() == null) {
        log.debug(strings[4]);
        if (i == 0) {
          return;
        }
      }
      if (bt.getCurrentCall().getExitPointType() != TransactionExitPointType.THRIFT)
        log.debug(strings[2] + 
            bt.getCurrentCall().getExitPointType());
    }
  }

  @Override
  protected void captureSnapshotWithCall(Object invokee, String instrumentedClassName, 
      String instrumentedMethodName, Object[] args, Throwable caughtT, Object returnValue, 
      SnapshotExitCall exitCall)
  {
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.THRIFT;
  }

  @Override
  protected String getExitPointName() {
    return TransactionExitPointType.THRIFT.name();
  }

  /**
   * Clears the shared flag so the next THRIFT call can write a header again.
   */
  public static void reset() {
    correlationLock.reset();
  }

  private void injectCorrelation(Object invokee, TransactionContext bt) {
    if (invokee != null) {
      // A class with neither write overload returns before the try block, so the finally block
      // does not run and the shared flag stays clear.
      String mode = isJdbcResource(invokee);
      if (mode == null) {
        return;
      }
      try {
        String correlation = null;

        if (bt != null) {
          correlation = CorrelationHeaders.createExitHeader(bt, bt.getCurrentCall().getExitPointType(), 
              bt.getCurrentCall().getExitPointName());
        }
        else {
          correlation = CorrelationHeaders.createDefaultHeader();
        }

        // An unknown charset name throws UnsupportedEncodingException, which disables this
        // instance.
        byte[] bytes = correlation.getBytes(strings[11]);
        // The order is fixed: the byte write, then the short write, then the payload, each through
        // ReflectionHelper.invokeMethodSafe on the protocol object.
        ReflectionHelper.invokeMethodSafe(invokee, 
            strings[12], byteParamTypes, byteArgs);
        ReflectionHelper.invokeMethodSafe(invokee, 
            strings[8], shortParamTypes, shortArgs);
        // write the payload with whichever overload the protocol class offers
        writePayload: {
          // Buffer mode passes ByteBuffer.wrap(bytes), which shares the array without copying it;
          // array mode passes the array itself.
          if (mode == BYTE_BUFFER_MODE) {
            ReflectionHelper.invokeMethodSafe(invokee, 
                strings[0], byteBufferParamTypes, new Object[] { ByteBuffer.wrap(bytes) });

            if (TransactionMonitorService7.instanceCounter == 0) {
              break writePayload;
            }
          }
          if (mode == BYTE_ARRAY_MODE) {
            ReflectionHelper.invokeMethodSafe(invokee, 
                strings[0], byteArrayParamTypes, new Object[] { bytes });
          }
        }
        if (log.isDebugEnabled())
          log.debug(strings[7] + correlation + strings[14] + bytes.length + strings[5] + mode);
      }
      catch (UnsupportedEncodingException ex) {
        log.error(strings[9], ex);
        // An AgentException marked as suppressed is not logged, but it still disables this
        // instance.
        this.disabled = true; } catch (AgentException ex) {
        if (!ex.isSuppressed()) {
          log.error(strings[13], ex);
        }
        this.disabled = true;
      }
      catch (RuntimeException ex) {
        log.error(strings[10], ex);
        this.disabled = true;
      }
      catch (Throwable e) {
        // Other throwables are logged only and do not disable the instance.
        log.error(strings[6], e);
      }
      finally {
        // Because the flag is set here even after a failure, a stream that keeps failing is tried
        // once per reset, not on every call.
        correlationLock.set();
      }
    }
  }

  /**
   * Prefers a public method named strings[0] that takes a ByteBuffer and falls back to one that
   * takes a byte[]. getMethod also finds inherited public methods. It returns null when neither
   * exists.
   */
  private String isJdbcResource(Object invokee)
  {
    Class<?> cls = invokee.getClass();
    String writeMethod = this.writeMethodCache.get(cls);
    if (writeMethod == null) {
      try {
        cls.getMethod(strings[0], ByteBuffer.class);
        writeMethod = BYTE_BUFFER_MODE;
        this.writeMethodCache.put(cls, writeMethod);
      } catch (NoSuchMethodException ex) {
        try {
          cls.getMethod(strings[0], byte[].class);
          writeMethod = BYTE_ARRAY_MODE;
          this.writeMethodCache.put(cls, writeMethod);
        }
        catch (NoSuchMethodException ignored)
        {
        }
      }
    }
    return writeMethod;
  }

  /**
   * XORs each char in place with one of five constants, chosen by its index mod 5; for example,
   * index 7 uses the third constant because 7 % 5 = 2. It then interns the result, which is what
   * makes the == mode checks valid.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i += 1) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x71);
        break;
      case 1:
        c = (char)(c ^ 0x9);
        break;
      case 2:
        c = (char)(c ^ 0x62);
        break;
      case 3:
        c = (char)(c ^ 0x79);
        break;
      default:
        c = (char)(c ^ 0x6C);
      }

      chars[i] = c;
    }

    return new String(chars).intern();
  }

  /**
   * A one-char input is first XORed with 'l'; longer inputs pass through unchanged. toCharArray
   * returns a new array, so the in-place XOR in decodeString never touches the literal.
   */
  private static char[] toXorChars(String str)
  {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= 'l';
    }
    return array;
  }
}
