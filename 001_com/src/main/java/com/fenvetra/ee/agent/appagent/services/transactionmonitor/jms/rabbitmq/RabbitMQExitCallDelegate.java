/*
 * Builds backend names and properties for RabbitMQ exit calls as a single shared instance from
 * getInstance. Each call is read the same way: a no-argument method strings[3] on the target gives
 * a connection, strings[4] on that connection gives the port, and RabbitMQConnectionHelper gives
 * the host. The first call argument is taken as the exchange and the second as the routing key.
 * Two property builders exist. The override keys its map by the lowercased names in constantNames
 * and feeds the display name. The private one keys by the strings entries directly and feeds
 * resolveName and resolvePropertyValue, which caches its map on the call context.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.RabbitMQExitCallConstants;
import com.fenvetra.ee.util.collections.BoundedCache;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class RabbitMQExitCallDelegate extends AbstractExitCallInterceptor3 {

    private static final Logger logger = Logger.getLogger(decode(encode("")));

    private static final String EMPTY_STRING = "";

    private static RabbitMQExitCallDelegate instance;

    /**
     * Maps a connection object to its toString text so buildLocationName computes it once per
     * connection. The map holds at most 500 entries.
     */
    private final BoundedCache<Object, String> nameCache = new BoundedConcurrentMap<Object, String>(500,
            com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults.DEFAULT_POLICY, strings[13], strings[14]);

    private static final String[] strings = new String[]{
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
            ,
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
            ,
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))
    ,
    };

    /**
     * This must stay after strings and before keys: createConstantNames reads strings, and the
     * keys initializer calls lookupConstantName on this map.
     */
    private static final Map<RabbitMQExitCallConstants,String> constantNames = createConstantNames();

    /**
     * Entries 1 to 4 are the lowercased host, port, routing-key and exchange names, so they line
     * up with the keys collectProperties writes.
     */
    private static final String[] keys = {
            decode(encode("")),
            lookupConstantName(RabbitMQExitCallConstants.HOST),
            lookupConstantName(RabbitMQExitCallConstants.PORT),
            lookupConstantName(RabbitMQExitCallConstants.ROUTING_KEY),
            lookupConstantName(RabbitMQExitCallConstants.EXCHANGE)
    };

    /**
     * A single static array sized to match keys, passed together with keys to buildNameFromMap on
     * every display-name computation.
     */
    private static final String[] values = new String[keys.length];

    private static Map<RabbitMQExitCallConstants,String> createConstantNames() {
        Map<RabbitMQExitCallConstants,String> map = new HashMap<RabbitMQExitCallConstants,String>(RabbitMQExitCallConstants.values().length);
        map.put(RabbitMQExitCallConstants.HOST, strings[8].toLowerCase());
        map.put(RabbitMQExitCallConstants.PORT, strings[9].toLowerCase());
        map.put(RabbitMQExitCallConstants.ROUTING_KEY, strings[7].toLowerCase());
        map.put(RabbitMQExitCallConstants.EXCHANGE, strings[6].toLowerCase());
        return map;
    }

    /**
     * The first call creates the instance under the class lock, and createInstance checks again so
     * only one is ever built. Later calls return without locking.
     */
    public static RabbitMQExitCallDelegate getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized RabbitMQExitCallDelegate createInstance() {
        if (instance == null) {
            instance = new RabbitMQExitCallDelegate();
        }
        return instance;
    }

    private RabbitMQExitCallDelegate() {
    }

    @Override
    public String[] getPropertyKeys() {
        // Returns a fresh array with one slot for each identity handler of the lowercased rule.
        // All slots are left null.
        String[] properties = new String[BackendRule.getLowercasedRule().getIdentityHandlers().length];
        return properties;
    }

    @Override
    public String resolveName(CallNode ctx, Object exitObject) {
        RabbitMQExitCallContext constantsContext = (RabbitMQExitCallContext) ctx;
        StringBuilder keyBuilder = new StringBuilder();
        try {
            Map<String, String> props = collectProperties(constantsContext);
            keyBuilder.append(props.get(strings[8])).append(EMPTY_STRING);
            keyBuilder.append(props.get(strings[9])).append(EMPTY_STRING);
            keyBuilder.append(props.get(strings[7])).append(EMPTY_STRING);
            keyBuilder.append(props.get(strings[6]));
        } catch (Exception e) {
            logger.error(strings[11] + e.toString() + strings[12], e);
            return null;
        }

        return keyBuilder.toString();
    }

    @Override
    protected String computeDisplayName(Object target, String busName, String methodName, Object[] args,
                                        Throwable thrown, Object retVal, CallNode constantsContext,
                                        Map<String, String> backend_props, Map<String, String> trigger_props_disabled) {
        try {
            if (config.isResolved()) {
                return buildLocationName(target, args[0], args[1]);
            }
            BackendRule owner = constantsContext.getOwner();
            if (backend_props != null && !backend_props.isEmpty()) {
                String rr = buildNameFromMap(keys, values, backend_props, owner);
                if (debugFlag == 0) {
                    return rr;
                }
            }
            String exchangeName = owner.getName();
            return exchangeName;
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[1], e);
            }
        }
        return strings[0];
    }

    @Override
    protected String getSeparator() {
        return EMPTY_STRING;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    @Override
    protected Map<String, String> collectProperties(Object target, String busName, String methodName, Object[] args,
                                                   Throwable thrown, Object retVal, CallNode ctx) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        Object boundTarget = target;
        try {
            Object conn = null;
            Object port = null;
            if (boundTarget != null) {
                conn = ReflectionHelper.invokeNoArg(boundTarget, strings[3]);
                port = (conn != null) ? ReflectionHelper.invokeNoArg(conn, strings[4]) : null;
            }
            // args[0] is the exchange and args[1] the routing key, so args must hold at least two
            // elements.
            Object exchange = args[0];
            Object routing_key = args[1];

            String host = RabbitMQConnectionHelper.getHost(conn);
            if (host == null) {
                map.put(lookupConstantName(RabbitMQExitCallConstants.HOST), strings[2]);
            } else {
                map.put(lookupConstantName(RabbitMQExitCallConstants.HOST), host);
                if (debugFlag != 0) {
                    map.put(lookupConstantName(RabbitMQExitCallConstants.HOST), strings[2]);
                }
            }
            if (port != null) {
                map.put(lookupConstantName(RabbitMQExitCallConstants.PORT), port.toString());
            }
            if (routing_key != null) {
                map.put(lookupConstantName(RabbitMQExitCallConstants.ROUTING_KEY), routing_key.toString());
            }
            if (exchange != null) {
                map.put(lookupConstantName(RabbitMQExitCallConstants.EXCHANGE), exchange.toString());
            }

        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[5], e);
            }
        }
        return map;
    }

    /**
     * The text is the cached connection text followed by each argument whose trimmed text is not
     * empty. For example, connection text "C" with arguments "ex" and "  " gives "C" plus "ex" and
     * EMPTY_STRING, and the blank second argument is skipped.
     */
    private String buildLocationName(Object boundTarget, Object firstParam, Object secondParam) throws AgentException {
        Object conn = ReflectionHelper.invokeNoArg(boundTarget, strings[3]);
        String namePrefix = nameCache.get(conn);
        if (namePrefix == null) {
            namePrefix = conn.toString();
            nameCache.put(conn, namePrefix);
        }
        StringBuilder sb = new StringBuilder(namePrefix);
        if (firstParam != null && firstParam.toString().trim().length() > 0) {
            sb.append(firstParam).append(EMPTY_STRING);
        }
        if (secondParam != null && secondParam.toString().trim().length() > 0) {
            sb.append(secondParam);
        }
        return sb.toString();
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 property, CallNode ctx, Object exitObject) {
        String propValue = null;
        RabbitMQExitCallContext queueContext = (RabbitMQExitCallContext) ctx;
        try {
            Map<String, String> props = queueContext.getProperties();
            if (props == null) {
                props = collectProperties(queueContext);
                queueContext.setProperties(props);
            }
            propValue = props.get(property.getName());
        } catch (Exception e) {
            logger.error(strings[11] + e.toString() + strings[10]
                    + property.getName(), e);
        }
        return propValue;
    }

    /**
     * Unlike the override, port and host are added only when a connection is found. The keys are
     * the strings entries that constantNames lowercases, and the arguments are read from the
     * context instead of an args array.
     */
    private Map<String, String> collectProperties(RabbitMQExitCallContext ctx) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        Object boundTarget = ctx.getTarget();
        Object firstParam = ctx.getFirstParam();
        Object secondParam = ctx.getSecondParam();
        try {
            Object conn = (boundTarget != null) ? ReflectionHelper.invokeNoArg(boundTarget, strings[3]) : null;
            if (conn != null) {
                Object port = ReflectionHelper.invokeNoArg(conn, strings[4]);
                String host = RabbitMQConnectionHelper.getHost(conn);
                if (host == null) {
                    map.put(strings[8], strings[2]);
                } else {
                    map.put(strings[8], host);
                    if (debugFlag != 0) {
                        map.put(strings[8], strings[2]);
                    }
                }
                if (port != null) {
                    map.put(strings[9], port.toString());
                }
            }

            if (secondParam != null) {
                map.put(strings[7], secondParam.toString());
            }
            if (firstParam != null) {
                map.put(strings[6], firstParam.toString());
            }

        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[5], e);
            }
        }
        return map;
    }

    /**
     * Returns null for any constant other than the four put in by createConstantNames.
     */
    private static String lookupConstantName(RabbitMQExitCallConstants key) {
        return constantNames.get(key);
    }

    static Logger getLogger() {
        return logger;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] encode(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '#';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character key.
    private static String decode(final char[] c) {
        final int length = c.length;
        for (int i = 0; i < length; ++i) {
            final char[] array = c;
            final int n = i;
            array[n] ^= "u\u001c>J#".charAt(i % 5);
        }
        return new String(c).intern();
    }

    /**
     * Read by the correlation processors as well as by this class. Any nonzero value replaces a
     * found host with strings[2] in both property builders and makes computeDisplayName use the
     * owner's name even when props are present.
     */
    public static int debugFlag = 0;
}
