/*
 * Handles an Akka local actor consumer call in one of two ways, chosen by the call's first
 * argument. When disabling is off, params[0] is non-null and no transaction is current,
 * CorrelationTagRegistry.getTag decides the path. With a tag, the interceptor starts a named
 * activity and hands the call to a StandardPojoEntryPoint, wrapping its state. Without a tag, it
 * falls back to ActivityContinuationInterceptor. onMethodEnd tells the paths apart by that
 * wrapper, and by pendingSentinel, which begin returns while disabling is active.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityContinuationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.StandardPojoEntryPoint;
import org.apache.log4j.Logger;

public class AkkaLocalActorConsumerInterceptor extends ActivityContinuationInterceptor
  {
    private final TransactionMonitorContext monitor;

    /**
     * Used only for tagged calls. Its begin state must reach its own onMethodEnd, which is why it
     * travels inside WrappedContext.
     */
    private final StandardPojoEntryPoint collector = new StandardPojoEntryPoint();


    private static Logger logger;
    private static final int interceptorId;

    private static final String name;
    private static final String description;

    private static final String[] strings;

    static
    {
      String[] tmp;
      tmp = new String[3];
      name = decodeString(toObfuscatedChars( ""));
      description = decodeString(toObfuscatedChars( ""));
      tmp[0] = decodeString(toObfuscatedChars( ""));
      tmp[1] = decodeString(toObfuscatedChars( ""));
      tmp[2] = decodeString(toObfuscatedChars( ""));

      strings = tmp;

      logger = Logger.getLogger(decodeString(toObfuscatedChars( "")));
      interceptorId = FastInterceptorClassRegistry.Id.AkkaLocalActorConsumerInterceptor.ordinal();
    }

    public AkkaLocalActorConsumerInterceptor()
      {
        monitor = TransactionMonitorService8.getMonitor();
      }


    @Override
    public Object onMethodBegin(Object instance, String className, String methodName, Object[] params, int id)
      {
        // Stays null when params is null or empty, params[0] is null, or a transaction is already
        // current; onMethodEnd then passes that null to the superclass.
        Object result = null;
        if (!ScalaInstrumentationDisablingInterceptor.isActive())
        {
          if (params != null  && params.length > 0 && params[0] != null && monitor.getCurrentTransaction() == null)
          {
            String s = CorrelationTagRegistry.getTag(params[0]);
            if (s != null)
            {
              logger.debug(strings[1]);
              // The activity is started before the collector begins, so the entry point runs
              // inside it.
              TransactionMonitorService8.getInstance().startNamedActivity(s);
              Object converted = collector.onMethodBegin(instance, className, methodName, params, id);
              // The wrapper marks the state as the collector's, so that onMethodEnd routes it back
              // there rather than only to the superclass.
              result = new WrappedContext(converted);
            }
            else
            {
              if (logger.isDebugEnabled())
              {
                // Concatenation happens only at debug level.
                logger.debug(strings[0] + params[0]);
              }
                result = super.onMethodBegin( instance, className, methodName, params, id);
            }
          }
        }
        else
        {
          // A sentinel rather than null lets onMethodEnd skip all work, including the superclass
          // end.
          result = ScalaInstrumentationDisablingInterceptor.pendingSentinel;
        }
        return result;
      }

    @Override
    public void onMethodEnd(
            Object state, Object invokedObject,
            String className, String methodName, Object[] objects, Throwable throwable, Object object, int i)
    {
        // This is an identity comparison against the one shared sentinel object.
        if (state != ScalaInstrumentationDisablingInterceptor.pendingSentinel)
        {
            if (state instanceof WrappedContext)
            {
                logger.debug(strings[2]);
                WrappedContext context = (WrappedContext) state;
                // The collector receives the unwrapped delegate, not the wrapper.
                collector.onMethodEnd(context.delegate, invokedObject, className, methodName, objects, throwable, object, i);
                // When trace is 0 the tagged path ends here; any other value also passes the
                // wrapper itself to the superclass.
                if (CorrelationTagRegistry.trace == 0)
                {
                    return;
                }
            }

            // Also reached with null and with the superclass's own state from the untagged path.
            super.onMethodEnd(state, invokedObject, className, methodName, objects, throwable, object, i);
        }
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

      @Override
      public String getDescription()
      {
        return description;
      }


        /**
         * Same scheme as decodeString's last key: a one-char input is XORed with 99, and any other
         * length is left unchanged.
         */
        private static char[] toObfuscatedChars(String value)
        {
            final char[] chars = value.toCharArray();
            if (chars.length == 1)
            {
                chars[0] ^= 99;
            }
            return chars;
        }

        // XORs each char with a repeating five-value key
        private static String decodeString(char[] chars)
        {
            // The keys cycle by index mod 5: 109, 52, 76, 6, 99; for example, index 7 uses 76.
            final int key0 = 109;
            final int key1 = 52;
            final int key2 = 76;
            final int key3 = 6;
            final int key4 = 99;
            for (int i = 0, len = chars.length; i < len; i++)
            {
                final int key;
                switch (i % 5)
                {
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

    // the collector's state of a call that carried a correlation tag
    private static class WrappedContext
    {
        /**
         * May be null if the collector returned null; the wrapper still routes that null to the
         * collector's end.
         */
        final Object delegate;

        WrappedContext(Object delegate)
        {
            this.delegate = delegate;
        }
    }
  }
