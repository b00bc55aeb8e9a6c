/*
 * Describes the database behind one JDBC connection, working out its URL, provider, vendor,
 * version, host, port and database name on demand and keeping each in a field. getUrl wraps the
 * raw connection through ConnectionCache, asks JdbcProviderResolver for the URL, may fall back to
 * driver metadata, and lets a matching JDBC definition replace the result. Host, port and database
 * name come from parsing that URL, or an override URL, with JdbcUrlParser. Provider detection keys
 * on the connection's class name, and metadata is read once and shared by getVendor2 and
 * getVersion. Lookup failures inside these getters are logged rather than thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionLoader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.sql.JdbcUrlParser;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class JdbcConnectionInfo
        extends CallNode {
    private static final Logger logger;
    private static final String[] messages;
    /**
     * This is the connection as handed in. detectProvider and getMetaData use it whenever no
     * wrapped connection has been set yet.
     */
    protected Connection rawConnection;
    /**
     * getUrl sets this, either to the raw connection or to ConnectionCache's wrapper. Until getUrl
     * has run it stays null, which changes the connection that getProvider and getMetaData
     * consult.
     */
    protected Connection wrappedConnection;
    /**
     * This is the JDBC definition that matched the URL. When present, its SQL text replaces the
     * URL.
     */
    protected StringMatchRule urlInfo;
    private JDBCProvider provider;
    /**
     * When true, getUrl uses the raw connection as is and registers its class with
     * ConnectionInstrumentationRegistry instead of wrapping it.
     */
    protected boolean unwrapConnection;
    private String url = null;
    private String databaseIdentifier = null;
    private String overrideUrl;
    private DatabaseMetaData metaData;
    /**
     * Non-null once parseUrl has built a parser. getHost, getPort and getDatabaseName parse again
     * only while it is null.
     */
    JdbcUrlParser urlParser = null;
    String port = null;
    String host = null;
    String databaseName = null;
    String vendor = null;
    String version = null;

    public JdbcConnectionInfo(AbstractExitCallInterceptor2 interceptor) {
        super(interceptor);
    }

    /**
     * Only the parser is cleared. Host, port and database name keep their values until the next
     * getter parses again and may overwrite them.
     */
    public void resetUrlParts() {
        this.urlParser = null;
    }

    public JdbcConnectionInfo(AbstractExitCallInterceptor interceptor) {
        super(interceptor);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only DB2 connections are resolved through JdbcProviderResolver; every other provider reuses
     * getUrl. A failure returns null without storing anything, so the next call tries again.
     */
    public String getDatabaseIdentifier() {
        if (null != this.databaseIdentifier) {
            return this.databaseIdentifier;
        }
        if (getProvider() != JDBCProvider.DB2) {
            this.databaseIdentifier = getUrl();
            return this.databaseIdentifier;
        }
        try {
            this.databaseIdentifier = JdbcProviderResolver.resolveConnectionUrl(this.wrappedConnection, getProvider(), this);
        } catch (Exception e) {
            logger.warn(messages[1], e);
            return null;
        }
        return this.databaseIdentifier;
    }

    /**
     * Returns the stored URL when there is one. Otherwise it sets up the connection, resolves the
     * URL and stores it. A null result or an exception leaves url null, so the whole lookup,
     * including the wrapping, runs again on the next call.
     */
    public String getUrl() {
        int i = JdbcExitPointInterceptor.traceFlag;
        if (null != this.url) {
            return this.url;
        }
        try {
            if (this.unwrapConnection) {
                this.wrappedConnection = this.rawConnection;
                ConnectionInstrumentationRegistry.getInstance().registerConnectionClass(this.wrappedConnection.getClass());
                if (i != 0)
                    this.wrappedConnection = ConnectionCache.getInstance().wrapConnection(this.rawConnection);
            } else {
                this.wrappedConnection = ConnectionCache.getInstance().wrapConnection(this.rawConnection);
            }
            this.url = null;
            lookup:
            {
                if (null != this.wrappedConnection) {
                    // The driver's URL method via invokeUrlMethod is tried first, and
                    // resolveConnectionUrl is asked only when that yields null.
                    this.url = JdbcProviderResolver.invokeUrlMethod(this);
                    if (null != this.url)
                        break lookup;
                    this.url = JdbcProviderResolver.resolveConnectionUrl(this.wrappedConnection, getProvider(), this);

                    if (i == 0) break lookup;
                }

                // Falls back to the URL reported by the driver metadata when enabled.
                TransactionContext context = AgentRuntime.getInstance().getCurrentContext();
                if ((context != null) && (context.isMetaDataUrlLookupEnabled())) {
                    this.url = getMetaData().getURL();
                    // If the driver metadata reports no URL, the provider's enum name is used as
                    // the URL.
                    if (this.url == null)
                        this.url = getProvider().name();
                }
            }
            if (logger.isTraceEnabled()) {
                logger.trace(messages[3] + getProvider() + messages[2] + this.url);
            }

            // A matching JDBC definition rewrites the URL to its SQL text. That rewritten value is
            // what gets stored and what parseUrl later parses.
            this.urlInfo = TransactionDefinitionLoader.findJdbcDefinition(this.url);
            if (null != this.urlInfo) {
                this.url = this.urlInfo.getSqlText();
            }

            return this.url;
        } catch (Exception e) {
            logger.warn(messages[1], e);
        }
        return null;
    }

    /**
     * Port, host and database name share one lazy parse. If a setter ran before the first parse,
     * that parse may still overwrite the value.
     */
    public String getPort() {
        if (null == this.urlParser) {
            parseUrl();
        }
        return this.port;
    }

    public String getHost() {
        if (null == this.urlParser) {
            parseUrl();
        }
        return this.host;
    }

    /**
     * A known provider's vendor is used directly. For OTHER, the database product name from
     * metadata is used, falling back to OTHER's vendor when that name is empty. If metadata fails,
     * vendor stays null and the lookup repeats next time. The detected provider is also stored, so
     * later getProvider calls skip detection.
     */
    public String getVendor2() {
        if (this.vendor == null) {
            this.provider = getProvider();

            if ((this.provider != null) && (this.provider != JDBCProvider.OTHER)) {
                this.vendor = getProvider().getVendor();
                if (JdbcExitPointInterceptor.traceFlag == 0)
                    return this.vendor;
            }
            try {
                this.vendor = getMetaData().getDatabaseProductName();
                if (StringUtils.isEmpty(this.vendor))
                    this.vendor = JDBCProvider.OTHER.getVendor();
            } catch (Exception e) {
                logger.warn(messages[5] + e);
            }
        }

        return this.vendor;
    }

    public void setMetaData(DatabaseMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Metadata is read once and kept. The wrapped connection is preferred once getUrl has set it;
     * otherwise the raw connection is asked. A SQLException reaches the caller.
     */
    protected DatabaseMetaData getMetaData() throws SQLException {
        if (this.metaData == null) {
            if (this.wrappedConnection != null) {
                this.metaData = this.wrappedConnection.getMetaData();
                if (JdbcExitPointInterceptor.traceFlag != 0)
                    this.metaData = this.rawConnection.getMetaData();
            } else {
                this.metaData = this.rawConnection.getMetaData();
            }

        }

        return this.metaData;
    }

    /**
     * While no provider is stored this detects it again on every call, because detectProvider's
     * result is not saved here. Only getVendor2 and setProvider store it.
     */
    public JDBCProvider getProvider() {
        if (this.provider == null) {
            return detectProvider();
        }

        return this.provider;
    }

    public void setProvider(JDBCProvider provider) {
        this.provider = provider;
    }

    private JDBCProvider detectProvider() {
        // The class name of the wrapped connection, or of the raw one before getUrl has run, is
        // the key handed to JdbcProviderResolver.
        Connection connection = this.wrappedConnection != null ? this.wrappedConnection : this.rawConnection;
        String className = connection.getClass().getName();
        try {
            JDBCProvider detected = JdbcProviderResolver.resolveProvider(className);
            return detected;
        } catch (Throwable t) {
            // Any Throwable maps the class name to OTHER in the resolver's shared
            // resolvedProviders map and returns OTHER, so detection errors never reach the caller.
            logger.error(messages[0] + connection.getClass(), t);
            JDBCProvider fallback = JDBCProvider.OTHER;
            JdbcProviderResolver.resolvedProviders.put(className, fallback);
            return fallback;
        }
    }

    public String getDatabaseName() {
        if (null == this.urlParser) {
            parseUrl();
        }
        return this.databaseName;
    }

    /**
     * An override URL takes precedence over getUrl, so setting one avoids wrapping the connection
     * here. Host and port are set together, and only when the parser finds a host; the numeric
     * port becomes text, so 5432 turns into "5432". The database name is always replaced by the
     * parsed path.
     */
    private void parseUrl() {
        try {
            String connectionUrl = null;
            if (null != this.overrideUrl) {
                connectionUrl = this.overrideUrl;
            } else {
                connectionUrl = getUrl();
            }
            if (null != connectionUrl) {
                // The parser is stored before parse runs, so if parse throws, the getters still
                // treat the URL as parsed and do not retry.
                this.urlParser = new JdbcUrlParser(connectionUrl);
                this.urlParser.parse();
                if (null != this.urlParser.getHost()) {
                    this.host = this.urlParser.getHost();
                    this.port = String.valueOf(this.urlParser.getPort());
                }
                this.databaseName = this.urlParser.getPath();
            }
        } catch (Exception e) {
            logger.warn(messages[6], e);
        }
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Asks metadata for the product version only while the field is null. A failure or a null
     * answer leaves it null, so each later call asks again.
     */
    public String getVersion() {
        if (null == this.version) {
            try {
                this.version = getMetaData().getDatabaseProductVersion();
            } catch (Exception e) {
                logger.warn(messages[4], e);
                this.version = null;
            }
        }
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOriginalUrl() {
        // Unlike getUrl, this prefers the override URL, the same source that parseUrl reads.
        return null != this.overrideUrl ? this.overrideUrl : getUrl();
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    static {
        // The logger and the seven message texts are built once at class load through xorSeedChars
        // and xorDecode. The warning and trace calls above pick the messages by fixed index.
        messages = new String[] { xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")), xorDecode(xorSeedChars("")) };
        logger = Logger.getLogger(xorDecode(xorSeedChars("")));
    }

    private static char[] xorSeedChars(String value) {
        // Only a one-character input is changed, by XOR with 66. Input of any other length comes
        // back as its untouched char array.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 66;
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        int j = chars.length;
        // Each char is XORed with one of five keys picked by its index modulo 5, so indexes 0, 5
        // and 10 share a key. Running the loop again on the output restores the input, and
        // interning makes equal results share one String.
        for (int i = 0; j > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x11);
                    break;
                case 1:
                    c = (char) (c ^ 0x19);
                    break;
                case 2:
                    c = (char) (c ^ 0x1D);
                    break;
                case 3:
                    c = (char) (c ^ 0x38);
                    break;
                default:
                    c = (char) (c ^ 0x42);
                    break;
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
