/*
 * JDBC statement exit interceptor that describes a call from its first argument, taken as the SQL
 * text. createExitCall and captureSnapshotWithCall both cast parameterValues[0] to String and trim
 * it, so that argument must be a non-null String. The snapshot gets the SQL as its detail string
 * plus two properties: the query type from SqlQueryClassifier and a fixed default pair. Name,
 * description, id and message fragments are set once in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public class StatementInterceptor extends StatementExitInterceptor
{
    private static final Logger LOG6;

    private static final String interceptorName;

    private static final String interceptorDescription;

    public static final int interceptorId;

    /**
     * Built once from strings[5] and strings[6], and shared by every snapshot's property array.
     */
    private static NameValuePair defaultProperty;

    private static final String[] strings;

    static {
        // Fragments are filled into a local array and assigned to strings only once all seven are
        // set.
        String[] decoded = new String[7];
        interceptorDescription = decodeString(toXorChars(""));
        interceptorName = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        decoded[4] = decodeString(toXorChars(""));
        decoded[5] = decodeString(toXorChars(""));
        decoded[6] = decodeString(toXorChars(""));
        strings = decoded;
        LOG6 = Logger.getLogger(decodeString(toXorChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.JDBCStatementInterceptor.ordinal();
        // Must run after strings is assigned, since it reads strings[5] and strings[6].
        defaultProperty = new NameValuePair(strings[5], strings[6]);
    }

    protected JdbcCallInfo createExitCall(Object target, Object[] parameterValues, int returnValue) {
        // The int parameter is passed as JdbcCallInfo's third argument, with null as the second.
        return new JdbcCallInfo(((String)parameterValues[0]).trim(), null, returnValue);
    }

    @Override
    protected void captureSnapshotWithCall(Object target, String methodName, String methodSignature, Object[] parameterValues, Throwable throwable, Object returnValue, SnapshotExitCall exitCall) {
        String sql = ((String)parameterValues[0]).trim();
        String queryType = SqlQueryClassifier.classifyStatement(sql);
        exitCall.setDetailString(sql);
        // The property array holds two pairs: the query type under strings[3], then the shared
        // default pair.
        exitCall.setProperties(new NameValuePair[] { new NameValuePair(strings[3], queryType), defaultProperty });

        // Extra classification and message building happen only when trace logging is on, so the
        // usual path stops after classifyStatement.
        if (LOG6.isTraceEnabled()) {
            // Passes the snapshot's time as the third argument, where createExitCall passes its
            // int parameter.
            ClassifiedQuery jdbcCall = SqlQueryClassifier.classifyQuery(new JdbcCallInfo(sql, null, exitCall.getTimeTakenInMillis()));
            LOG6.trace(strings[4] + methodName + "" + methodSignature + strings[1] + 
                jdbcCall.getSummary() + strings[2] + strings[0] + queryType + "");
        }
    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription()
    {
        return interceptorDescription;
    }

    private static char[] toXorChars(String s)
    {
        // Returns the input's characters. A one-character input first has that character xor-ed
        // with 0x4A.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x4A));
        }
        return chars;
    }

    // Decodes a constant by xor-ing each char with a key cycling over five values.
    private static String decodeString(char[] chars) {
        // The keys by i % 5 are 88, 28, 126, 104 and 74, so index 8 takes case 3 and is xor-ed
        // with 104.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
