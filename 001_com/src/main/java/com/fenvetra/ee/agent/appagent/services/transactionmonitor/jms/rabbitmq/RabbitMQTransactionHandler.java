package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchResolver;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;
import org.apache.log4j.Logger;

import java.util.Map;

public class RabbitMQTransactionHandler extends
        JmsExitPointDetector {
    private static final Logger logger = Logger.getLogger(decode(encode("")));

    private final MatchPointPredicate store = new PojoMatchResolver();

    public RabbitMQTransactionHandler(AgentContext2 ctx) {
        super(ctx);
    }

    @Override
    protected MatchPointPredicate getMatcher() {
        return store;
    }

    @Override
    protected boolean matchesRequest(Toggleable exchangeContext) {
        Object[] params = ((ExecutionContext) exchangeContext)
                .getEnvironment().getParamValues();
        if (hasValidParamCount(params)) {
            Object param0 = params[0];
            if (param0 != null) {
                try {
                    Object envelope = ReflectionHelper.invokeNoArg(param0,
                            strings[5]);
                    if (envelope == null) {
                        return false;
                    }
                    Map<String, Object> headers = (Map<String, Object>) ReflectionHelper
                            .invokeNoArg(envelope, strings[4]);
                    if (headers == null) {
                        return false;
                    }
                    Object messageGuid = headers.get(strings[2]);
                    if (messageGuid == null) {
                        return false;
                    }
                    String strMessageGuid = messageGuid.toString();
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[1] + strMessageGuid
                                + strings[0]);
                    }
                    return isExcludedName(strMessageGuid);
                } catch (AgentException e) {
                    logger.error(strings[3], e);
                }
            }
        }
        return false;
    }

    @Override
    protected String getNameFromNamingScheme(Toggleable exchangeContext,
                                             TransactionMonitorBase txConfig) {
        Object[] params = ((ExecutionContext) exchangeContext)
                .getEnvironment().getParamValues();
        if (hasValidParamCount(params)) {
            Object param0 = params[0];
            if (param0 != null) {
                try {
                    Object envelope = ReflectionHelper.invokeNoArg(param0,
                            strings[5]);
                    if (envelope != null) {
                        Object messageGuid = ReflectionHelper.invokeNoArg(
                                envelope, strings[7]);
                        if (messageGuid != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(strings[9] + messageGuid
                                        + strings[6]);
                            }
                            return messageGuid.toString();
                        }
                    }
                } catch (AgentException e) {
                    logger.error(strings[10], e);
                }
            }
        }
        return strings[8];
    }

    private boolean hasValidParamCount(Object[] params) {
        if (params == null) {
            return false;
        }
        return params.length == 1 || params.length == 2;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] encode(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x4f;
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character key.
    private static String decode(final char[] c) {
        final int length = c.length;
        for (int i = 0; i < length; ++i) {
            final char[] array = c;
            final int n = i;
            array[n] ^= "&\u001eX\u000fO".charAt(i % 5);
        }
        return new String(c).intern();
    }

    private static final String[] strings = new String[]{          decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
                decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    ,
    };
}
