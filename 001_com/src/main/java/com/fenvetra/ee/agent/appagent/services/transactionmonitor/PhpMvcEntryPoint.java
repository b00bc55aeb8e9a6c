/*
 * Transaction entry point for PHP MVC. The constructor fixes both the business transaction type
 * and the entry point type to PHP_MVC. Rule resolution goes to the shared DefaultRuleResolver
 * instance, and getName returns a label computed once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class PhpMvcEntryPoint extends AbstractTransactionEntryPoint {

    public static int flags;
    private static final String label;

    public PhpMvcEntryPoint() {
        super(BusinessTransactionType.PHP_MVC, TransactionEntryPointType.PHP_MVC);
    }

    @Override
    protected RuleResolver getRuleResolver() {
        // Returns the singleton, so every instance shares one resolver.
        return DefaultRuleResolver.getInstance();
    }

    @Override
    protected String getName() {

        // Every instance gets the same interned string, set by the static block below.
        return label;
    }

    // Decodes the obfuscated display label.
    static {
        char[] localCharArray = "".toCharArray();
        int localCharArrayLength = localCharArray.length;
        char[] arrayOfChar = localCharArray;
        // Each character is XORed with the key for its index mod 5: 46, 21, 24, 21, 51. For
        // example, index 6 uses 21.
        for (int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
            char c = arrayOfChar[i];
            char c1 = 0;
            switch (i % 5) {
                case 0:
                    c1 = 46;
                    break;
                case 1:
                    c1 = 21;
                    break;
                case 2:
                    c1 = 24;
                    break;
                case 3:
                    c1 = 21;
                    break;
                default:
                    c1 = 51;
            }
            arrayOfChar[i] = (char) (c ^ c1);
        }
        String var6 = new String(arrayOfChar).intern();
        int dummy = localCharArrayLength;
        label = var6;
    }
}
