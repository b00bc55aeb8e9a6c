/*
 * Entry point detector for PHP web transactions. The constructor fixes both the business
 * transaction type and the entry point type to PHP_WEB in AbstractTransactionEntryPoint, getName
 * returns a constant built at class load, and rule resolution goes to the shared
 * DefaultRuleResolver instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class PhpWebTransactionDetector extends AbstractTransactionEntryPoint {
    
    private static final String transactionName = decode("");
    
    /**
     * Public static flag shared by all instances and writable by any caller.
     */
    public static boolean enabled;

    @Override
    protected String getName() {
        return transactionName;
    }

    /**
     * Both types are set once here and cannot be changed later through this class.
     */
    public PhpWebTransactionDetector() {
        super(BusinessTransactionType.PHP_WEB, TransactionEntryPointType.PHP_WEB);
    }

    @Override
    protected RuleResolver getRuleResolver() {
        // Returns the instance from DefaultRuleResolver.getInstance instead of creating a resolver
        // for each detector or each call.
        return DefaultRuleResolver.getInstance();
    }

    // Restores a XOR-masked string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 61;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
