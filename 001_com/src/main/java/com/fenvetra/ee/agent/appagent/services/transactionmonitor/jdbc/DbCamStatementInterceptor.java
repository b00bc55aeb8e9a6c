/*
 * Extends the JDBC statement interceptor so that a statement call ending inside a current
 * transaction also names that transaction. A value is obtained from the call's return value and
 * passed to SqlTransactionNamer, which adds a suffix to the transaction. The parent's
 * end-of-method handling then runs as usual. Name, description and id are fixed in the static
 * block. The id is the ordinal of a registry enum constant.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import org.apache.log4j.Logger;

import java.sql.SQLException;

public class DbCamStatementInterceptor extends StatementInterceptor
{
    private static final String interceptorName2;

    private static final String interceptorDescription2;

    public static final int interceptorId6;

    private static final Logger LOG7;

    /**
     * Message logged with any SQLException raised while naming the transaction; it is initialised
     * before the static block because it appears earlier in the class.
     */
    private static final String errorLabel = decodeString(toXorChars(""));

    static {
        interceptorName2 = decodeString(toXorChars(""));
        interceptorDescription2 = decodeString(toXorChars(""));
        // The ordinal follows the declaration order of the registry enum, so reordering that enum
        // changes what getInterceptorId returns.
        interceptorId6 = FastInterceptorClassRegistry.Id.DBCamIntegrationStatementInterceptor.ordinal();
        LOG7 = Logger.getLogger(decodeString(toXorChars("")));
    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId6;
    }

    @Override
    public String getName() {
        return interceptorName2;
    }

    @Override
    public String getDescription()
    {
        return interceptorDescription2;
    }

    @Override
    public void onMethodEnd(Object invokedObject, Object returnValue, String methodClassName, String methodName, Object[] parameterValues, Throwable throwable, Object returnState, int implFlag)
    {
        int isCTU = SqlTransactionNamer.counter;
        // With no current transaction there is nothing to name, so the naming step is skipped but
        // the parent handling below still runs.
        TransactionContext tx = AgentRuntime.getInstance().getCurrentTransaction();
        if (tx != null) {
            try {
                // The two nulls are passed for getConnection2's other parameters. A SQLException
                // from this call or from appendSuffix is only logged and not rethrown, so
                // super.onMethodEnd is still reached.
                Object concludingSQL = getConnection2(returnValue, null, null);
                SqlTransactionNamer.appendSuffix(concludingSQL, tx);
            }
            catch (SQLException e) {
                LOG7.error(errorLabel, e);
            }

        }

        // Runs after the naming step, so the suffix has already been applied when the parent's end
        // handling executes.
        super.onMethodEnd(invokedObject, returnValue, methodClassName, methodName, parameterValues, throwable, returnState, implFlag);
        if (BciEngineState.enabled) {
            isCTU++;
            SqlTransactionNamer.counter = isCTU;
        }
    }

    /**
     * Returns the input's characters. A one-character input first has that character xor-ed with a
     * backslash, and an empty input gives an empty array.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ '\\'));
        }
        return chars;
    }

    // Decodes a constant by xor-ing each char with a key cycling over five values.
    private static String decodeString(char[] chars) {
        // Works in place on the given array: position i uses the key chosen by i % 5, so index 7
        // takes case 2 and is xor-ed with 80. The result is interned, so equal decoded constants
        // share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
