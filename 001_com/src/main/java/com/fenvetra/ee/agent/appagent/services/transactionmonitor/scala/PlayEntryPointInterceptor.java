/*
 * Intercepts servlet-style request handling on top of ServletInterceptor. createCallInfo fills the
 * handle's HttpRequestContext from the second method argument, the target object and its class
 * name. It then calls onCallInfoCreated and returns the context as the Toggleable. onCallStarted
 * casts that context back to copy its request path onto the current transaction. onMethodBegin
 * returns null while ScalaInstrumentationDisablingInterceptor is active, and onMethodEnd forwards
 * only a non-null first argument.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HttpRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;
import org.apache.log4j.Logger;

public class PlayEntryPointInterceptor extends ServletInterceptor {

  /**
   * The monitor parameter of createCallInfo and onCallStarted shadows this field; onCallStarted
   * reaches it through this.monitor.
   */
  private final TransactionMonitorContext monitor = TransactionMonitorService8.getMonitor();
  private static final int interceptorId;
  private static final String description;
  private static final String name;
  private static final String[] strings;

  static {
    String[] tmp;
    tmp = new String[4];
    description = decodeString(toObfuscatedChars( ""));
    name = decodeString(toObfuscatedChars( ""));
    tmp[0] = decodeString(toObfuscatedChars( ""));
    tmp[1] = decodeString(toObfuscatedChars( ""));
    tmp[2] = decodeString(toObfuscatedChars( ""));
    tmp[3] = decodeString(toObfuscatedChars( ""));

    strings = tmp;
  }

  private static final Logger logger = Logger
          .getLogger(decodeString(toObfuscatedChars( "")));

  public PlayEntryPointInterceptor() {
  }

  @Override
  protected Toggleable createCallInfo(final TransactionMonitorHandle monitor, final Object object, final String className,
                                      final String methodName, final Object[] methodParams, final int methodCallId) {
    // The mode is read once, before the context is filled, so a change during the call takes
    // effect only on the next call.
    final int mode = ScalaFlags.mode;
    final HttpRequestContext httpInfo = (HttpRequestContext) monitor
            .getContextForClass(HttpRequestContext.class);
    // Requires at least two method parameters; with fewer, the array read throws.
    httpInfo.initialize(methodParams[1], object, className);
    onCallInfoCreated(httpInfo, monitor, object, className, methodName, methodParams);
    // Flips the engine state flag whenever the mode flag is set
    if (mode != 0) {
      BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }
    return httpInfo;
  }


  @Override
  protected void onCallStarted(TransactionMonitorHandle monitor, String methodName, Toggleable toggleable)
    {
        final HttpRequestContext ctx = (HttpRequestContext) toggleable;
        // Depends on a transaction being current by the time the call starts.
        this.monitor.getCurrentTransaction().setRequestUri(ctx.getRequestPath());
    }

  @Override
  public Object onMethodBegin(Object object, String className, String methodName,
                              Object[] methodParams, int methodCallId) {
    // Logged on every call, before the disable check.
    logger.debug(strings[0]);
    if (ScalaInstrumentationDisablingInterceptor.isActive()) {
      logger.debug(strings[1]);
      return null;
    }
    return super.onMethodBegin(object, className, methodName, methodParams, methodCallId);
  }

  @Override
  public void onMethodEnd(Object object, Object invokedObject,
                          String s, String className, Object[] methodParams, Throwable throwable, Object methodName, int i) {
    logger.debug(strings[3]);
    // A null first argument means begin did nothing, so the superclass end is skipped.
    if (object != null) {
      super.onMethodEnd(object, invokedObject, s, className, methodParams, throwable, methodName, i);
    }
  }

  @Override
  public int getInterceptorId() {
    return interceptorId;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getName() {
    return name;
  }

  static {
    // The id is set in a second static block, which runs after the first block and the logger
    // initializer; its value is the registry enum's ordinal.
    interceptorId = FastInterceptorClassRegistry.Id.PlayEntryPointInterceptor.ordinal();
  }

  /**
   * A one-char input is XORed with 73, matching decodeString's fifth key; any other length is left
   * unchanged.
   */
  private static char[] toObfuscatedChars(String value) {
    final char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 73;
    }
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char[] chars) {
    // The keys cycle by index mod 5: 34, 6, 20, 36, 73; for example, index 9 uses 73.
    final int key0 = 34;
    final int key1 = 6;
    final int key2 = 20;
    final int key3 = 36;
    final int key4 = 73;
    for (int i = 0, len = chars.length; i < len; i++) {
      final int key;
      switch (i % 5) {
      case 0:
        key = key0;
        break;
      case 1:
        key = key1;
        break;
      case 2:
        key = key2;
        break;
      case 3:
        key = key3;
        break;
      default:
        key = key4;
      }
      chars[i] ^= key;
    }
    return String.valueOf(chars).intern();
  }
}
