/*
 * Decides at method entry whether a POJO call should begin a transaction, then hands off to the
 * POJO base class. onMethodBegin first asks TransactionNameResolver2 for a name. With a name, it
 * starts a named activity only when the agent context has no current transaction. Without one, it
 * goes on only if the context is enabled and idle. Endpoint resolution uses a
 * PojoBusinessTransactionDefinition built at construction from either the global agent context or
 * a supplied one. Log text and identity strings are decoded in static initialisers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

public class SpringIntegrationEntryInterceptor extends AbstractPojoEntryPoint
{
    private static final Logger log = Logger.getLogger(decodeString(toObfuscatedChars("")));

    private static final String name = decodeString(toObfuscatedChars(""));
    private static final String description = decodeString(toObfuscatedChars(""));

    private static final int interceptorId = FastInterceptorClassRegistry.Id.SpringIntegrationMessageHandlerEntryInterceptor.ordinal();
    /**
     * Built once per instance and returned by getEndpointResolver; the two constructors differ
     * only in which context backs it.
     */
    private final TransactionDiscoveryService handler;

    public SpringIntegrationEntryInterceptor()
    {
        handler = new PojoBusinessTransactionDefinition(TransactionMonitorService8.getAgentContext());

    }

    public SpringIntegrationEntryInterceptor(TransactionMonitorContext constantsHolder)
    {
        handler = new PojoBusinessTransactionDefinition(constantsHolder);

    }

    @Override
    public Object onMethodBegin(Object context, String className, String methodName, Object[] params, int layer)
    {
        try
        {
            final String nameHashCode = TransactionNameResolver2.resolveName(context, className, methodName, params, layer);
            if (log.isDebugEnabled())
            {
                log.debug(messages5[0] + nameHashCode);
            }
            // With a resolved name, entry is handled only at the outermost level. If a transaction
            // is already current, returning null skips the base class entry handling entirely.
            if (null != nameHashCode)
            {
                if (null == TransactionMonitorService8.getAgentContext().getCurrentTransaction())
                    TransactionMonitorService8.getInstance().startNamedActivity(nameHashCode);
                else
                    return null;

                return super.onMethodBegin(context, className, methodName, params, layer);
            }

            // The unnamed path needs the agent context enabled and no running transaction;
            // otherwise it returns null.
            if (!TransactionMonitorService8.getAgentContext().isEnabled() ||
                    null != TransactionMonitorService8.getAgentContext().getCurrentTransaction())
                return null;
            return super.onMethodBegin(context, className, methodName, params, layer);
        }
        catch (final Throwable th)
        {
            // Catching Throwable means no failure from name resolution or the base class escapes
            // into the instrumented method; the caller gets null instead.
            log.error(messages5[1], th);
            return null;
        }
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    protected TransactionDiscoveryService getEndpointResolver()
    {
        return handler;
    }

    @Override
    protected boolean isBackendUnavailable()
    {
        return TransactionMonitorService8.getAgentContext().isEnabled();
    }

    /**
     * Ranks exactly one above the base POJO entry point priority.
     */
    @Override
    public int getPriority()
    {
        return super.getPriority() + 1;
    }


    /**
     * Index 0 prefixes the resolved name in debug output, and index 1 is the error message logged
     * on any Throwable.
     */
    private static final String[] messages5;

    static
    {
        messages5 = new String[2];
        messages5[0] = decodeString(toObfuscatedChars(""));
        messages5[1] = decodeString(toObfuscatedChars(""));
    }

    // first step of decoding the obfuscated string constants
    private static char[] toObfuscatedChars(String s)
    {
        // A one-character input is first XORed with 84; any other length is returned unchanged.
        char[] data = s.toCharArray();
        if (data.length == 1)
        {
            data[0] = (char) (data[0] ^ 84);
        }
        return data;
    }

    // second step: position-dependent XOR over all characters
    private static String decodeString(char[] sa)
    {
        // Keys by index modulo 5 are 35, 5, 99, 55, 84, so index 6 uses 5. The passed array is
        // rewritten in place and the result is interned.
        char[] data = sa;
        for (int i = 0, l = data.length; i < l; i++)
        {
            data[i] = (char) (data[i] ^ ((i % 5 == 0) ? 35 : (i % 5 == 1) ? 5 : (i % 5 == 2) ? 99 : (i % 5 == 3) ? 55 : 84));
        }
        return (new String(data)).intern();
    }
}
