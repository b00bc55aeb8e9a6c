/*
 * Specializes JMS exit-point detection for calls with exactly four parameters, reading values from
 * the arguments by reflection. matchesRequest calls a no-arg method on the third argument, takes a
 * map from the result and checks one entry against the excluded names. getNameFromNamingScheme
 * calls a no-arg method on the second argument and uses the result as the name. On a null value or
 * an AgentException, both log and fall back: the match answers false and the name becomes a fixed
 * table entry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchResolver;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

public class RabbitMqDestinationResolver extends JmsExitPointDetector {

  private static final Logger logger = Logger
      .getLogger(decodeString(toXorChars("")));
  /**
   * One PojoMatchResolver per resolver, shared by every call and returned by getMatcher.
   */
  private final MatchPointPredicate predicate = new PojoMatchResolver();
  /**
   * Read by index: 9 and 8 are the method and map key in matchesRequest, 1 and 3 the method and
   * fallback in getNameFromNamingScheme, and 0, 2, 4, 5, 6 and 7 are log text.
   */
  private static final String[] strings = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")) };

  public RabbitMqDestinationResolver(final AgentContext2 agentContext) {
    super(agentContext);
  }

  @Override
  protected MatchPointPredicate getMatcher() {
    return predicate;
  }

  @Override
  protected boolean matchesRequest(final Toggleable ctx) {
    final ExecutionContext context = (ExecutionContext) ctx;
    final Object[] args = context.getEnvironment().getParamValues();
    // Any other parameter count returns false; with four, a null third argument, a null map or a
    // missing entry also ends in false.
    if (args.length == 4) {
      final Object connFactoryObj = args[2];
      if (connFactoryObj != null) {
        try {
          // The result must be a Map or null; any other type fails the cast with
          // ClassCastException, which is not an AgentException.
          final Map<String, ?> m = (Map<String, ?>) ReflectionHelper
              .invokeNoArg(connFactoryObj, strings[9]);
          if (m != null) {
            final Object exchNameObj = m.get(strings[8]);
            if (exchNameObj != null) {
              final String exchName = exchNameObj.toString();
              if (logger.isDebugEnabled()) {
                logger.debug(strings[7] + exchName + strings[6]);
              }
              // The entry's toString is tested by the inherited isExcludedName, and its answer is
              // returned unchanged.
              return isExcludedName(exchName);
            }
          }
        } catch (final AgentException e) {
          logger.error(strings[5], e);
        }
      }
    }

    return false;
  }

  @Override
  protected String getNameFromNamingScheme(final Toggleable ctx, final TransactionMonitorBase monitor) {
    final ExecutionContext context = (ExecutionContext) ctx;
    final Object[] args = context.getEnvironment().getParamValues();
    // Same four-parameter rule, but the second argument is read; a null argument, a null result or
    // an AgentException all lead to the fallback name.
    if (args.length == 4) {
      final Object destObj = args[1];
      if (destObj != null) {
        try {
          final Object exchangeName = ReflectionHelper
              .invokeNoArg(destObj, strings[1]);
          if (exchangeName != null) {
            if (logger.isDebugEnabled()) {
              logger.debug(strings[4] + exchangeName + strings[0]);
            }
            return exchangeName.toString();
          }
        } catch (final AgentException e) {
          logger.error(strings[2], e);
        }
      }
    }

    return strings[3];
  }

  // First step of decoding the obfuscated string constants.
  private static char[] toXorChars(final String string) {
    // A one-char string has its char XORed with the key decodeString uses at positions 4, 9 and so
    // on; longer strings come back unchanged.
    char[] charArray = string.toCharArray();
    if (charArray.length == 1) {
      charArray[0] ^= 0x60;
    }
    return charArray;
  }

  private static String decodeString(final char[] chars) {
    // Keys cycle by i % 5, so index 12 gives 2 and takes the third key; chars are changed in place
    // and the resulting String is interned.
    for (int i = 0, length = chars.length, low; i < length; ++i) {
      switch (i % 5) {
      case 0: {
        low = 0x1C;
        break;
      }
      case 1: {
        low = 0x1B;
        break;
      }
      case 2: {
        low = 0x2F;
        break;
      }
      case 3: {
        low = 0x4C;
        break;
      }
      default: {
        low = 0x60;
      }
      }
      chars[i] ^= (char) low;
    }
    return new String(chars).intern();
  }
}
