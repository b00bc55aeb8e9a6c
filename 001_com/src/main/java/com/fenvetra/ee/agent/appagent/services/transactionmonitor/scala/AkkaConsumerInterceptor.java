/*
 * Continues an existing activity across an Akka consumer call, but only when no transaction is
 * already current on the thread. onMethodBegin gives up while
 * ScalaInstrumentationDisablingInterceptor is active or a transaction exists. Otherwise it hands
 * off to ActivityContinuationInterceptor, with state dumps around the call at debug level.
 * onMethodEnd does nothing for a null first argument, which matches the null that begin returns
 * when it skips. After the superclass finishes, it resets the monitor handle.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionStateDumper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityContinuationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import org.apache.log4j.Logger;

public class AkkaConsumerInterceptor extends ActivityContinuationInterceptor
  {
    /**
     * Fetched once for each instance and shared by both hooks and every state dump.
     */
    private final TransactionMonitorContext monitor = TransactionMonitorService8.getMonitor();

    private static Logger logger;
    private static final int interceptorId;

    private static final String name;
    private static final String description;

    /**
     * Log texts by slot: 0 when disabled, 1 and 2 around begin, 4 and 3 before and after end.
     */
    private static final String[] strings;


    static
    {
      String[] tmp;
      tmp = new String[5];
      name = decodeString(toObfuscatedChars( ""));
      description = decodeString(toObfuscatedChars( ""));
      tmp[0] = decodeString(toObfuscatedChars( ""));
      tmp[1] = decodeString(toObfuscatedChars( ""));
      tmp[2] = decodeString(toObfuscatedChars( ""));
      tmp[3] = decodeString(toObfuscatedChars( ""));
      tmp[4] = decodeString(toObfuscatedChars( ""));

      strings = tmp;

      logger = Logger.getLogger(decodeString(toObfuscatedChars( "")));
      // The id is the enum constant's position, so reordering that enum changes the value returned
      // here.
      interceptorId = FastInterceptorClassRegistry.Id.AkkaConsumerInterceptor.ordinal();
    }


    @Override
    public Object onMethodBegin(Object instance, String className, String methodName, Object[] params, int id)
      {
        // Checked first, so while disabled not even the transaction lookup runs.
        if (ScalaInstrumentationDisablingInterceptor.isActive())
          {
            logger.debug(strings[0]);
            return null;
          }

        // Do not instrument if a transaction already exists
        if (monitor.getCurrentTransaction() != null)
        {
          return null;
        }

        // The guard keeps the cost of building the dump off the normal path.
        if (logger.isDebugEnabled())
        {
            TransactionStateDumper.dumpState(logger, strings[1], monitor);
        }
        // The superclass state is returned unchanged and is what the end hook later receives.
        Object inst = super.onMethodBegin( instance, className, methodName, params, id);
        if (logger.isDebugEnabled())
        {
            TransactionStateDumper.dumpState(logger, strings[2], monitor);
        }
        return inst;
      }


    @Override
    public void onMethodEnd(Object instance, Object result, String className, String methodName, Object[] params, Throwable throwable, Object returnValue, int id)
    {
        if (instance == null)
        {
            return;
        }

        if (logger.isDebugEnabled())
        {
            TransactionStateDumper.dumpState(logger, strings[4], monitor);
        }
        // The dump labels are in reverse slot order here: slot 4 before the superclass call and
        // slot 3 after it.
        super.onMethodEnd(instance, result, className, methodName, params, throwable, returnValue, id);
        if (logger.isDebugEnabled())
        {
            TransactionStateDumper.dumpState(logger, strings[3], monitor);
        }
        // Runs after the closing dump, so that dump still shows the handle before it is reset;
        // this is skipped on the null path.
        monitor.getHandle().reset();
    }

    @Override
    public String getDescription() {
        return AkkaConsumerInterceptor.description;
    }


       @Override
       public int getInterceptorId()
        {
          return interceptorId;
        }

        @Override
        public String getName()
        {
          return name;
        }

    /**
     * Changes only a one-char input, XORing it with 106, which is also decodeString's fifth key;
     * longer input passes through untouched.
     */
    private static char[] toObfuscatedChars(String value) {
      final char[] chars = value.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 106;
      }
      return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeString(char[] chars) {
      // The key is picked by index mod 5: indexes 0, 5, 10 use 55, index 1 uses 11, index 4 uses
      // 106. The array is changed in place.
      final int key0 = 55;
      final int key1 = 11;
      final int key2 = 63;
      final int key3 = 67;
      final int key4 = 106;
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
      // Interning makes equal results share one String instance.
      return String.valueOf(chars).intern();
    }
  }
