/*
 * Defines the PHP WordPress transaction entry point: the constructor hands both type constants to
 * the parent class, getName returns a name built once when the class loads, and rule resolution
 * goes to DefaultRuleResolver.getInstance().
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class WordPressEntryPoint extends AbstractTransactionEntryPoint
{
  public static int count;
  private static final String entryPointName;

  // Decodes the obfuscated entry point name by XOR-ing it with a repeating five-value key.
  static
  {
    char[] cArray = "".toCharArray();
    int size = cArray.length;

    for (int i = 0; i < size; ++i) {
      int key;
      // The key depends only on the position modulo 5, so the pattern repeats every five chars;
      // for example, index 7 gives 7 % 5 = 2 and uses key 1.
      switch (i % 5) { case 0:
        key = 70; break;
      case 1:
        key = 9; break;
      case 2:
        key = 1; break;
      case 3:
        key = 59; break;
      default:
        key = 76;
      }
      cArray[i] = (char)(cArray[i] ^ key);
    }

    // Interning means every instance returns the same canonical String.
    entryPointName = new String(cArray).intern();
  }

  public WordPressEntryPoint() {
    super(BusinessTransactionType.PHP_WORDPRESS, 
      TransactionEntryPointType.PHP_WORDPRESS);
  }

  @Override
  protected String getName()
  {
    return entryPointName;
  }

  @Override
  protected RuleResolver getRuleResolver() {
    return DefaultRuleResolver.getInstance();
  }
}
