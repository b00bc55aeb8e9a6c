/*
 * Singleton JDBC exit-call interceptor that turns a JdbcConnectionInfo call node into backend
 * properties and a display name. collectProperties refreshes the connection URL from metadata and
 * gathers properties through the JDBC backend rule. computeDisplayName then builds a name from SQL
 * text or from those properties. getPropertyValue and resolvePropertyValue differ only for the
 * property named by strings[4], which yields the original or the current URL. Recording follows
 * the config's enabled flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JDBCExitCallConstants;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.util.Map;

public class JDBCExitCallProvider extends AbstractExitCallInterceptor3 {
    private static final Logger logger;
    private static final String[] connectionKeys;
    private static final String[] keys;
    /**
     * Created at the end of the static block; the constructor is private, so getInstance is the
     * only way to obtain it.
     */
    private static final JDBCExitCallProvider instance;
    /**
     * Sixteen log and property-name strings built when the class initialises; resolveKey compares
     * against indexes 6, 8, 9, 10 and 12.
     */
    private static final String[] strings = {decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask(""))};

    private JDBCExitCallProvider() {
    }

    public static JDBCExitCallProvider getInstance() {
        return instance;
    }

    @Override
    public String[] getPropertyKeys() {
        // Returns a new array whose length equals the JDBC rule's identity-handler count; no
        // elements are filled in here.
        return new String[BackendRule.getJdbcRule().getIdentityHandlers().length];
    }

    @Override
    public String resolveName(CallNode callInfo, Object plugin) {
        // Any exception, including a failed cast when callInfo is not a JdbcConnectionInfo, is
        // logged as a warning and yields null.
        try {
            JdbcConnectionInfo conn = (JdbcConnectionInfo)callInfo;
            return conn.getUrl();
        } catch (Exception e) {
            logger.warn(strings[15], e);
            return null;
        }
    }

    @Override
    public String getPropertyValue(TransactionInfo2 info, CallNode callInfo, Object plugin) {
        JdbcConnectionInfo conn = (JdbcConnectionInfo)callInfo;
        // Here the strings[4] property gives the original URL, while resolvePropertyValue gives
        // the current one; the cast requires a JdbcConnectionInfo.
        return info.getName().equals(strings[4])?conn.getOriginalUrl():this.resolveKey(info, conn, plugin);
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 info, CallNode callInfo, Object plugin) {
        JdbcConnectionInfo jdbcConn = (JdbcConnectionInfo)callInfo;
        return info.getName().equals(strings[4])?jdbcConn.getUrl():this.resolveKey(info, jdbcConn, plugin);
    }

    /**
     * Maps a property name to one connection field by exact comparison: database name, host, port,
     * vendor or version. Any other name is logged at debug and raises IllegalStateException, so
     * callers may pass only those names or the strings[4] one, which is handled first.
     */
    private String resolveKey(TransactionInfo2 info, JdbcConnectionInfo jdbcConn, Object plugin) {
        if(info.getName().equals(strings[12])) {
            return jdbcConn.getDatabaseName();
        } else if(info.getName().equals(strings[10])) {
            return jdbcConn.getHost();
        } else if(info.getName().equals(strings[8])) {
            return jdbcConn.getPort();
        } else if(info.getName().equals(strings[6])) {
            return jdbcConn.getVendor2();
        } else if(info.getName().equals(strings[9])) {
            return jdbcConn.getVersion();
        } else {
            logger.debug(strings[7] + info.getName());
            throw new IllegalStateException(strings[5] + info.getName() + strings[11]);
        }
    }

    @Override
    public boolean isRecording() {
        return this.config.isEnabled();
    }

    @Override
    protected Map<String, String> collectProperties(Object javaObject, String className, String methodName, Object[] args, Throwable throwable, Object readObject, CallNode callInfo) throws Exception {
        JdbcConnectionInfo conn = (JdbcConnectionInfo)callInfo;
        // The override URL comes from the live connection's metadata, and the URL parts are reset
        // so later reads use it; getMetaData may throw, which this method declares.
        conn.setOverrideUrl(conn.getMetaData().getURL());
        conn.resetUrlParts();
        // The property array is sized by the handler count, the owning rule comes from the
        // connection, and SQL text is added under strings[0] only when urlInfo is set.
        Map props = this.collectPropertyMap(new String[BackendRule.getJdbcRule().getIdentityHandlers().length], conn.getOwner(), callInfo, javaObject);
        if(conn.urlInfo != null) {
            props.put(strings[0], conn.urlInfo.getSqlText());
        }

        if(logger.isDebugEnabled()) {
            logger.debug(strings[2] + props + strings[1] + strings[3] + conn.getProvider().name() + "");
        }

        return props;
    }

    @Override
    protected String computeDisplayName(Object javaObject, String className, String methodName, Object[] args, Throwable throwable, Object readObject, CallNode callInfo, Map<String, String> returnedProps, Map<String, String> identificationResult) {
        JdbcConnectionInfo conn = (JdbcConnectionInfo)callInfo;
        String name = null;

        try {
            // Name priority: SQL text from urlInfo; null when there are no properties; a name from
            // connectionKeys when an owning rule exists and the config is not resolved; otherwise
            // vendor, schema, host and major version.
            if(conn.urlInfo != null) {
                name = conn.urlInfo.getSqlText();
                return name;
            }

            if(returnedProps == null) {
                return null;
            }

            BackendRule rule = conn.getOwner();
            if(rule != null && !this.config.isResolved()) {
                return buildNameFromMap(connectionKeys, keys, returnedProps, rule);
            }

            // The vendor comes from the provider unless the provider is null or OTHER, in which
            // case the VENDOR property is used.
            String vendor = conn.getProvider() != null && conn.getProvider() != JDBCProvider.OTHER?conn.getProvider().getVendor():returnedProps.get(JDBCExitCallConstants.VENDOR.name());
            String schemaName = returnedProps.get(JDBCExitCallConstants.SCHEMA.name());
            String host = returnedProps.get(JDBCExitCallConstants.HOST.name());
            // With a schema the name is schema, vendor and, only when a HOST property exists, the
            // connection's own host value rather than the map's.
            if(schemaName != null) {
                name = schemaName + "" + vendor + (host != null?"" + conn.getHost():"");
                return name;
            }

            // Without a schema the name is vendor, strings[14], the host when the HOST property
            // exists, then the MAJOR_VERSION property.
            name = vendor + strings[14] + (host != null?"" + conn.getHost():"") + returnedProps.get(JDBCExitCallConstants.MAJOR_VERSION.name());
            return name;
        } finally {
            // Runs on every return path, logging the chosen name with the wrapped connection's
            // class, or the raw one when there is no wrapper; name is still null on the early null
            // return.
            if(logger.isDebugEnabled()) {
                Connection connection = conn.wrappedConnection != null?conn.wrappedConnection:conn.rawConnection;
                if(connection != null) {
                    logger.debug(strings[13] + name + "" + strings[1] + connection.getClass().getName() + strings[3] + conn.getProvider().name() + "");
                }
            }
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JDBC;
    }

    static {
        logger = Logger.getLogger(decode(unmask("")));
        // One built string followed by six JDBCExitCallConstants names; keys gets seven empty
        // slots of the same length, and both arrays go to buildNameFromMap.
        connectionKeys = new String[]{decode(unmask("")), JDBCExitCallConstants.SCHEMA.name(), JDBCExitCallConstants.VENDOR.name(), JDBCExitCallConstants.MAJOR_VERSION.name(), JDBCExitCallConstants.HOST.name(), JDBCExitCallConstants.PORT.name(), JDBCExitCallConstants.URL.name()};
        keys = new String[connectionKeys.length];
        instance = new JDBCExitCallProvider();
    }

    // First step of restoring a masked string.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has that character XORed with 0x58 before decode runs.
        if(chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;

        // The character at index i is XORed with the key for i % 5, e.g. index 8 gives 3 and key
        // 97.
        for(int index = 0; length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 88;
            }

            chars[index] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }
}
