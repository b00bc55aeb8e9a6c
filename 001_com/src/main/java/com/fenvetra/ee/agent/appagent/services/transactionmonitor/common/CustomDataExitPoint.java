/*
 * Reports calls as exit calls of type CUSTOM and labels each one with data taken from the
 * intercepted method's arguments. Interception is switched off, while snapshot and exit-call
 * reporting are switched on. findCallContext wraps the method environment in a CustomExitPoint2.
 * reportCall finds the matching rule, picks an argument by its index, can follow a property path
 * into it by reflection, and stores the text as the call's detail string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class CustomDataExitPoint extends AbstractExitCallInterceptor2
{
  static Logger logger;
  private static final String name;

  private static final String description;

  private static final String[] messages;

  static
  {
    description = decodeString("".toCharArray());
    name = decodeString("".toCharArray());
    messages = new String[] { decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()) };
    // Runs after name is assigned, because the logger is keyed by it.
    logger = Logger.getLogger(name);
  }

  @Override
  protected boolean isInterceptEnabled()
  {
    return false;
  }

  @Override
  protected boolean isSnapshotEnabled()
  {
    return true;
  }

  @Override
  protected void startSnapshot(MethodExecutionEnvironment mee, TransactionContext transactionContext)
  {
    // This class never starts snapshots itself; every call fails with the first message.
    throw new UnsupportedOperationException(messages[0]);
  }

  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.CUSTOM;
  }

  @Override
  protected void reportCall(MethodExecutionEnvironment mee, SnapshotExitCall exitCall)
  {
    try {
      // With no matching rule, the detail becomes the sixth message. A rule without a parameter
      // index leaves the detail unset.
      AgentFlags rule = RuleMatcher.findMatchingRule(mee);
      if (rule != null) {
        String str = rule.getParamIndex();
        if (str != null) {
          Object value;
          // The index is parsed as a decimal number, so index "1" on a call with two arguments
          // reads the second one, and on a call with one argument leaves the detail unset. A
          // non-numeric index throws and lands in the catch below.
          int j = Integer.parseInt(str);
          if (mee.getParamValues().length > j) {
            value = mee.getParamValues()[j];
            if (value != null) {
              if (!(StringUtils.isEmpty(rule.getPath()))) {
                // If the path lookup returns null, the detail stays unset.
                value = ReflectionHelper.getValueByPath(value, new String[] { rule.getPath() });
                if (value != null)
                  exitCall.setDetailString(value.toString());
              }
              else
              {
                exitCall.setDetailString(value.toString());
              }
            }
            else
            {
              exitCall.setDetailString(messages[5]);
            }
          }
        }
      } else {
        exitCall.setDetailString(messages[5]);
      }
    } catch (Throwable e) {
      logger.warn(messages[3] + mee + messages[4] + exitCall + "", e);
      exitCall.setDetailString(messages[5] + mee.getMethodName());
    }
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment mee, TransactionContext3 transactionContext)
  {
    try {
      return new CustomExitPoint2(mee);
    } catch (Throwable e) {
      logger.error(e.getMessage() + mee, e);
    }
    return null;
  }

  @Override
  protected boolean isExitCallEnabled()
  {
    return true;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public static void main(String[] args) {
    // Drops the first character of the third message (indexOf of an empty string is 0), parses the
    // rest as an integer and prints it after the second message.
    String str1 = messages[2];
    String str2 = str1.substring(str1.indexOf("") + 1, str1.length());
    int i = Integer.parseInt(str2);
    System.out.println(messages[1] + i);
  }

  // XOR-decodes an obfuscated string with a five-character repeating key
  static private String decodeString(char[] paramArrayOfChar) {
    // The array is changed in place and the result is interned, so equal texts share one String.
    for (int i = 0; i < paramArrayOfChar.length; ++i) {
      int j;
      switch (i % 5) { case 0:
        j = 56; break;
      case 1:
        j = 30; break;
      case 2:
        j = 125; break;
      case 3:
        j = 92; break;
      default:
        j = 11; break; }
      paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ j);
    }
    return new String(paramArrayOfChar).intern();
  }
}
