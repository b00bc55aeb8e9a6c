/*
 * Builds and sends REST messages, and reads the account name back out of incoming servlet request
 * paths. The static initialize method must run before any send. It creates the shared HTTP client,
 * picks a plain or SSL socket factory, applies proxy credentials and installs the transport in
 * HttpClientManager. On each send, the registry's credentials go to the shared auth manager, and
 * the access key registered for the registry's current account becomes a message argument.
 * Constants and log texts are decoded from character arrays once, when the class is initialized.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.monitoring.agent.AgentEnvironment;
import com.fenvetra.monitoring.agent.AgentRegistry;
import com.fenvetra.monitoring.agent.ClassRef;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestMessage;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StreamUtil;
import com.fenvetra.ee.util.httpclient.CommonsHttpTransport;
import com.fenvetra.ee.util.httpclient.HttpClientManager;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.httpclient.LoggingSocketFactory;
import com.fenvetra.ee.util.httpclient.LoggingSslSocketFactory;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.DefaultAgentLogger;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public abstract class AbstractRestClient extends RestMessage implements ControllerResponse
{
  /**
   * Each constant below is decoded during class initialization, in declaration order, before the
   * static block at the end of the class runs.
   */
  protected static final String SESSION_KEY = decodeString(decodeChars(""));

  public static final String API_VERSION = decodeString(decodeChars(""));

  public static final String BASE_PATH = decodeString(decodeChars(""));

  public static final String CONTEXT_PATH = decodeString(decodeChars(""));

  private static final String DEBUG_PROPERTY = decodeString(decodeChars(""));

  protected static final String ACCESS_KEY_FIELD = decodeString(decodeChars(""));
  public static final String NODE_PATH_PREFIX = decodeString(decodeChars(""));
  /**
   * Texts for exceptions, log lines, system property names, protocol scheme names and auth
   * parameters, read by index; filled in the static block, so they are usable only once class
   * initialization has finished.
   */
  private static final String[] MESSAGES;
  /**
   * Offset at which the account name starts in an incoming request path.
   */
  public static final int BASE_PATH_LENGTH;
  /**
   * Access keys by account name, shared by all instances and threads; written only through
   * registerAccessKey.
   */
  private static final ConcurrentHashMap<String, String> accessKeys = new ConcurrentHashMap<>();

  /**
   * Read once for the current agent environment and passed to whichever SSL socket factory
   * initialize builds.
   */
  private static final String KEYSTORE_PASSWORD;
  protected String accountName;
  /**
   * When true, configureCredentials and configureProxy log their closing message even after a
   * successful setup instead of returning early.
   */
  public static boolean verbose;

  public AbstractRestClient(String adaptorBasePath, int timeout, String accountName, AgentLogger logger)
  {
    // The path is BASE_PATH followed by the account name, and subclasses append their own segments
    // to it.
    super(BASE_PATH + accountName, logger);

    this.accountName = accountName;
  }

  protected AbstractRestClient(String adaptorBasePath, int timeout, long nodeId, AgentLogger logger) {
    // The path is built from NODE_PATH_PREFIX and the numeric node id; accountName is not set, so
    // getAccountName returns null for such messages.
    super(NODE_PATH_PREFIX + nodeId, logger);
  }

  public AbstractRestClient(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
    super(request, logger);
    // The account name is the text from BASE_PATH_LENGTH up to the next slash; with a base path of
    // length 10 followed by acct1/apps, it is acct1. Without a slash after it, indexOf returns -1
    // and substring throws StringIndexOutOfBoundsException.
    this.accountName = this.path.substring(BASE_PATH_LENGTH, this.path.indexOf('/', BASE_PATH_LENGTH));
  }

  public AbstractRestClient(String message, AgentLogger logger) throws RestException
  {
    super(logger);
  }

  public AbstractRestClient(AgentLogger logger)
  {
    super(logger);
  }

  public final String getAccountName()
  {
    return this.accountName;
  }

  @Override
  public HttpResponse send()
  {
    // Credentials and the access key argument are set up before delegating to the inherited send.
    configureCredentials();

    setAccessKey(lookupAccessKey());

    return super.send();
  }

  /**
   * Hands the registry's account name and access key to the shared auth manager for any host and
   * port. If either value is null, only the warning is logged; with both set, the warning is still
   * logged when verbose is true.
   */
  protected void configureCredentials()
  {
    AgentRegistry agentRegistry = AgentRegistry.getInstance();

    String controllerAccountName = agentRegistry.getAccountName();
    String accessKey = agentRegistry.getAccessKey();

    if ((controllerAccountName != null) && (accessKey != null)) {
      HttpClientManager.getAuthManager().connect(AuthScope.ANY_HOST, -1, MESSAGES[8], MESSAGES[7] + controllerAccountName, accessKey, true);
      if (!verbose) return;
    }

    logger.warn(MESSAGES[6]);
  }

  /**
   * Null or whitespace-only names and keys throw IllegalArgumentException; a second call for the
   * same account replaces the earlier key.
   */
  public static final void registerAccessKey(String accountName, String accessKey)
  {
    if ((accountName == null) || (accountName.trim().length() == 0))
      throw new IllegalArgumentException(MESSAGES[0]);
    if ((accessKey == null) || (accessKey.trim().length() == 0)) {
      throw new IllegalArgumentException(MESSAGES[1]);
    }
    accessKeys.put(accountName, accessKey);
  }

  private String lookupAccessKey()
  {
    // Yields null when no key is registered for the account, and ConcurrentHashMap.get throws
    // NullPointerException if the registry returns a null account name.
    return accessKeys.get(AgentRegistry.getInstance().getAccountName());
  }

  public String getAccessKey() {
    return getArgument(ACCESS_KEY_FIELD);
  }

  public void setAccessKey(String accessKey) {
    setArgument(ACCESS_KEY_FIELD, accessKey);
  }

  public static void initialize(ClassRef classRef, AgentLogger logger) {
    // Uses defaults: no trust-all SSL and no client key store.
    initialize(classRef, logger, false, null);
  }

  public static void initialize(ClassRef classRef, AgentLogger logger, boolean allowAllSSL, KeyStore clientKeyStore)
  {
    if (logger == null) {
      // A null logger is replaced so the later steps can log.
      logger = new DefaultAgentLogger(MESSAGES[5]);
    }

    HttpClient httpClient = HttpClientManager.createClient(logger);

    // The transport only becomes active once HttpClientManager.setTransport runs, after the socket
    // factory and host are configured.
    CommonsHttpTransport commonsHttpTransport = new CommonsHttpTransport(httpClient, classRef.isSslEnabled());

    configureProxy(logger, httpClient, commonsHttpTransport);

    // Boolean.getBoolean is true only when the named system property equals true, ignoring case;
    // in that case the logging socket factories are used.
    boolean debug = Boolean.getBoolean(DEBUG_PROPERTY);

    if (classRef.isSslEnabled()) {
      ProtocolSocketFactory factory = null;
      if (debug) {
        // In debug mode the factory gets only the logger and keystore password, so allowAllSSL,
        // clientKeyStore and the SSL options from classRef are not applied.
        factory = new LoggingSslSocketFactory(logger, KEYSTORE_PASSWORD);
      }
      else {
        factory = new SslSocketFactory(logger, KEYSTORE_PASSWORD, allowAllSSL, clientKeyStore, TrustManagerShouldDoDefaultValidation.from(classRef.getSslOptions()));
      }

      // 443 is only the scheme's default port; setHost below passes the port from classRef.
      Protocol https = new Protocol(MESSAGES[3], factory, 443);

      httpClient.getHostConfiguration().setHost(classRef.getHost(), classRef.getPort(), https);

      HttpClientManager.setTransport(commonsHttpTransport);
      // Returning here keeps the plain HTTP setup below from overwriting the SSL host
      // configuration.
      return;
    }
    DefaultProtocolSocketFactory factory;
    if (debug) 
      factory = new LoggingSocketFactory(logger);
    else {
      factory = new DefaultProtocolSocketFactory();
    }

    // As with 443 above, 80 is only the default port; classRef supplies the actual port.
    Protocol http = new Protocol(MESSAGES[4], factory, 80);

    httpClient.getHostConfiguration().setHost(classRef.getHost(), classRef.getPort(), http);

    HttpClientManager.setTransport(commonsHttpTransport);
  }

  /**
   * Acts only when the client already has a proxy host. Credentials are set only when both system
   * properties are present and the password file can be read; a read failure is logged, and the
   * proxy is then used without credentials.
   */
  private static void configureProxy(AgentLogger logger, HttpClient httpClient, CommonsHttpTransport commonsHttpTransport)
  {
    if (httpClient.getHostConfiguration().getProxyHost() != null) {
      String httpProxyHost = httpClient.getHostConfiguration().getProxyHost();
      int httpProxyPort = httpClient.getHostConfiguration().getProxyPort();

      String proxyUsername = System.getProperty(MESSAGES[10]);
      String passwordFile = System.getProperty(MESSAGES[9]);
      String proxyPassword;
      if ((proxyUsername != null) && (passwordFile != null)) {
        File passFile = new File(passwordFile);
        proxyPassword = null;
        try {
          proxyPassword = StreamUtil.readFileToString(passFile);
        } catch (IOException e) {
          logger.error(MESSAGES[13] + passFile.getAbsolutePath(), e);
        }
        if (proxyPassword != null) {
          logger.info(MESSAGES[12] + proxyUsername + "");
          commonsHttpTransport.setProxy(httpProxyHost, httpProxyPort, proxyUsername, proxyPassword);
        }
        // Unless verbose is set, returns before the closing info line; when either property is
        // missing, that line is always logged.
        if (!verbose) return;
      }
      logger.info(MESSAGES[11]);
    }
  }

  private static char[] decodeChars(String encoded)
  {
    // toCharArray gives a fresh array, and only a one-character input gets an extra XOR with 0x10
    // before decodeString applies its key.
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x10));
    }
    return chars;
  }

  // XOR-decodes the characters with a five-character key
  private static String decodeString(char[] encoded) {
    // Decodes in place, with the key cycling every five positions, so the array passed in is
    // changed.
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 15; break;
        case 1: key = 12; break;
        case 2: key = 74; break;
        case 3: key = 90; break;
        default: key = 16; break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    String tmp = new String(encoded);
    // Interned so that equal decoded constants share one String instance.
    return tmp.intern();
  }

  static
  {
    // The static block runs after every static field initializer above, so BASE_PATH is already
    // decoded when its length is taken below.
    MESSAGES = new String[14];

    MESSAGES[0] = decodeString(decodeChars(""));

    MESSAGES[1] = decodeString(decodeChars(""));

    MESSAGES[2] = decodeString(decodeChars(""));

    MESSAGES[3] = decodeString(decodeChars(""));

    MESSAGES[4] = decodeString(decodeChars(""));

    MESSAGES[5] = decodeString(decodeChars(""));

    MESSAGES[6] = decodeString(decodeChars(""));

    MESSAGES[7] = decodeString(decodeChars(""));

    MESSAGES[8] = decodeString(decodeChars(""));

    MESSAGES[9] = decodeString(decodeChars(""));

    MESSAGES[10] = decodeString(decodeChars(""));

    MESSAGES[11] = decodeString(decodeChars(""));

    MESSAGES[12] = decodeString(decodeChars(""));

    MESSAGES[13] = decodeString(decodeChars(""));

    BASE_PATH_LENGTH = BASE_PATH.length();

    KEYSTORE_PASSWORD = PropertyReader.getProperty(decodeString(decodeChars("")), AgentEnvironment.current());
  }

  /**
   * Does nothing here; subclasses may override it.
   */
  public void applyPiggyBack(ResponsePiggyBackObject piggyBackObject) {
  }

  public boolean hasPiggyBack() {
    // Only PiggyBackRequest implementations can report piggy-back data, and only when their count
    // is above zero.
    if ((this instanceof PiggyBackRequest)) {
      return ((PiggyBackRequest)this).getPiggyBackCount() > 0L;
    }
    return false;
  }

  /**
   * Does nothing here; the streaming flag is ignored.
   */
  public void setStreaming(boolean streaming)
  {
  }

  /**
   * Does nothing here; options are ignored.
   */
  public void setOption(int option, boolean value)
  {
  }

  public void setReportingEnabled(boolean reportingEnabled)
  {
    setArgument(MESSAGES[2], Boolean.valueOf(true).toString());
  }
}
