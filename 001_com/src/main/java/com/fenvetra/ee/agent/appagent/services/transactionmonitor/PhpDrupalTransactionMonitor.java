/*
 * Entry point monitor for PHP Drupal business transactions, built on AbstractTransactionEntryPoint
 * with the default rule resolver.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public final class PhpDrupalTransactionMonitor extends AbstractTransactionEntryPoint {
    public static int flag;
    private static final String name;

    static {
        char[] key = {68, 34, 40, 18, 57};
        char[] b = "".toCharArray();
        // Each character at index i is XORed with key[i % 5], and the result is interned as the
        // name getName returns.
        for(int i=0, max = b.length; max > i; ++i) {
            b[i] ^= key[i % 5];
        }
        name = (new String(b)).intern();
    }

    public PhpDrupalTransactionMonitor() {
        // Both the business transaction type and the entry point type are PHP_DRUPAL.
        super(BusinessTransactionType.PHP_DRUPAL, TransactionEntryPointType.PHP_DRUPAL);
    }

    @Override
    protected String getName() {
        return name;
    }

    @Override
    protected RuleResolver getRuleResolver() {
        return DefaultRuleResolver.getInstance();
    }
}
