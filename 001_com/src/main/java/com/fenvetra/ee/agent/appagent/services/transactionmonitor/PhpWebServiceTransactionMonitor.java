/*
 * Defines the business transaction entry point for PHP web services. The constructor fixes both
 * the business transaction type and the entry point type passed to the base class. getName returns
 * a label decoded once in the static initialiser, and rule resolution goes to the shared default
 * resolver.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class PhpWebServiceTransactionMonitor extends AbstractTransactionEntryPoint
{
    public static boolean enabled = false;
    private static final String label;

    static
    {
        // decodes the obfuscated label with a position-dependent XOR
        char[] data = "".toCharArray();
        // Keys cycle by index modulo 5 as 17, 33, 92, 61, 122, with no single-character pre-step.
        for (int i = 0, l = data.length; i < l; i++)
        {
            data[i] = (char) (data[i] ^ ((i % 5 == 0) ? 17 : (i % 5 == 1) ? 33 : (i % 5 == 2) ? 92 : (i % 5 == 3) ? 61 : 122));
        }
        label = new String(data).intern();
    }

    public PhpWebServiceTransactionMonitor()
    {
        super(BusinessTransactionType.PHP_WEB_SERVICE, TransactionEntryPointType.PHP_WEB_SERVICE);
    }

    @Override
    protected String getName()
    {
        return label;
    }

    @Override
    protected RuleResolver getRuleResolver()
    {
        return DefaultRuleResolver.getInstance();
    }
}
