/*
 * Dynamic interceptor for prepared-statement classes. It inherits physical-class reporting from
 * AbstractJdbcInterceptor and adds an engine id and a name, which also names its logger and serves
 * as its description.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import org.apache.log4j.Logger;

public class JdbcPreparedStatementInterceptor extends AbstractJdbcInterceptor
{
    private static final String name;

    static {
        // Each char is XORed with a key picked by its index modulo 5, once at class load.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 12 : i % 5 == 1 ? 64 : i % 5 == 2 ? 86 : i % 5 == 3 ? 28 : 121));
        }
        name = new String(chars).intern();
    }

    private static final Logger logger = Logger.getLogger(name);
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JdbcPreparedStatementIdInterceptor.ordinal();


    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return name;
    }
}
