/*
 * For each entry of a map from a prefix to a batch of metric configs, builds a request URL from
 * the discovered WebSphere connection's base URL, user name, password and the batch's object-name
 * keys, then sends it through that connection's HTTP client. The response stream is parsed by a
 * SAX reader whose handler is given the prefix (enclosing quotes removed) and the batch just
 * before each parse. The reader and handler are created on first use and reused across entries and
 * calls. A nonzero PollTask.loopFlag makes failed responses still be parsed and cuts each loop
 * short after its first pass.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerDiscovery;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import org.apache.log4j.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceXmlLoader {
    /**
     * The logger category is read from the static STRINGS array, which is filled during class
     * initialization, before any instance field initializer runs.
     */
    private final Logger logger = Logger.getLogger(ResourceXmlLoader.STRINGS[9]);
    /**
     * Held only so it can be handed out through getServerInfo.
     */
    private TaskScheduler serverInfo;
    private XMLReader xmlReader;
    private XmlResourceHandler saxHandler;
    /**
     * initXmlReader replaces this with a new adapter that the SAX handler also uses; requests sent
     * before that log through this first one.
     */
    private LoggerAdapter tracker = new LoggerAdapter(logger);
    /**
     * Overwritten for every map entry, so after a call it holds the URL of the last entry
     * processed.
     */
    private String requestUrl;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public ResourceXmlLoader(TaskScheduler pServerInfo) {
        serverInfo = pServerInfo;
    }

    public void processResourceMap(Map<String, List<JmxMetricConfig>> resourceMap) {

        // Read once, so a change to PollTask.loopFlag during this call takes effect only on the
        // next call.
        int loopFlag = PollTask.loopFlag;
        try {
            for (String prefix : resourceMap.keySet()) {
                List<JmxMetricConfig> metricBatch = resourceMap.get(prefix);
                requestUrl = buildQueryUrl(metricBatch);
                HttpRequest httpRequest = new HttpRequest(requestUrl);
                HttpResponse httpResponse;

                // The connection is looked up again for each entry rather than kept in a field.
                WebSphereConnection appServerConnector = ServerDiscovery.getAppServer();
                httpResponse = appServerConnector.getHttpClient().execute(httpRequest, tracker);

                if (httpResponse.isError() || httpResponse.isFailed()) {
                    logger.error(STRINGS[5] + appServerConnector.getBaseUrl() + STRINGS[4] + httpResponse.getMessage());
                    // With loopFlag zero a failed entry is skipped; otherwise the failed
                    // response's body is still parsed and the loop then stops after this entry.
                    if (loopFlag == 0) {
                        continue;
                    }
                }

                // The reader is built on first use and kept for later entries and later calls.
                if (xmlReader == null) {
                    initXmlReader();
                }

                InputStream stream = httpResponse.getContentStream();
                try {
                    // Strips one pair of enclosing double quotes, so "abc" becomes abc, while a
                    // lone " (length 1) is left as it is.
                    String cleanPrefix = prefix;
                    int len = prefix.length();
                    if (len >= 2)
                        if (prefix.charAt(0) == '"' && prefix.charAt(len-1) == '"') {
                            cleanPrefix = prefix.substring(1, len - 1);
                        }

                    // The context must be set before parse so the handler matches parsed values to
                    // this prefix and batch.
                    saxHandler.setContext(cleanPrefix, resourceMap.get(prefix));
                    xmlReader.parse(new InputSource(stream));
                } catch (Exception e) {
                    logger.error(STRINGS[6],e);
                } finally {
                    // The stream is closed even after a parse error; an exception thrown by close
                    // reaches the outer catch and ends the whole loop.
                    if (stream != null) {
                        stream.close();
                    }
                }
                if (loopFlag != 0)
                    break;
            }
        } catch (Throwable t) {
            logger.error(STRINGS[7],t);
        }
    }

    /**
     * The URL is the base URL followed by up to three parts (user name, password, joined
     * object-name keys), each led by its own STRINGS prefix; an empty user name or password is
     * left out, as is the key part when no key text was gathered.
     */
    private String buildQueryUrl(List<JmxMetricConfig> jmxMetrics) {

        int loopFlag = PollTask.loopFlag;
        WebSphereConnection appServer = ServerDiscovery.getAppServer();
        StringBuilder sb = new StringBuilder();
        sb.append(appServer.getBaseUrl());

        List<String> credentials = new ArrayList<String>(3);
        if (!StringUtils.isEmpty(appServer.getUsername()))
           credentials.add(STRINGS[0] + appServer.getUsername());
        if (!StringUtils.isEmpty(appServer.getPassword()))
            credentials.add(STRINGS[3] + appServer.getPassword());

        StringBuilder keys = new StringBuilder();
        for (JmxMetricConfig met : jmxMetrics) {
            if (keys.length() != 0)
                keys.append("");

            // The key is taken from each config's ObjectName and has enclosing double quotes
            // removed in the same way as in processResourceMap.
            String wp = met.getObjectName().getKeyProperty(STRINGS[2]);
            int len = wp.length();
            if (len >= 2) {
                if (wp.charAt(0) == '"' && wp.charAt(len - 1) == '"') {
                    wp = wp.substring(1, len - 1);
                }
            }
            keys.append(wp);
            // When loopFlag is nonzero, only the first config contributes a key.
            if (loopFlag != 0)
                break;
        }
        if (keys.length() > 0) {
            credentials.add(STRINGS[1] + keys.toString());
        }

        if (credentials.size() > 0) {
            sb.append("");
            for (int i = 0; i < credentials.size(); i++) {
                sb.append(credentials.get(i));
                // The separator goes only between parts and never after the last one; with
                // loopFlag nonzero only the first part is appended.
                if (i != credentials.size() - 1) {
                    sb.append("");
                }
                if (loopFlag != 0)
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Creates the reader, turns off the parser feature named by STRINGS[8], and registers one
     * handler as the content, entity, error and DTD handler; the handler gets this loader and can
     * reach the scheduler through getServerInfo.
     */
    void initXmlReader() throws ParserConfigurationException, SAXException {
        xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xmlReader.setFeature(STRINGS[8], false);

        // The new adapter replaces the field, so the handler and later HTTP calls log through the
        // same instance.
        tracker = new LoggerAdapter(logger);
        saxHandler = new XmlResourceHandler(this, tracker);

        xmlReader.setContentHandler(saxHandler);
        xmlReader.setEntityResolver(saxHandler);
        xmlReader.setErrorHandler(saxHandler);
        xmlReader.setDTDHandler(saxHandler);
    }

    /**
     * Static package-level accessor for the scheduler passed to the constructor.
     */
    static TaskScheduler getServerInfo(ResourceXmlLoader loader) {
        return loader.serverInfo;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 61;
                    break;
            }
            // XOR undoes itself, so running the same key cycle again restores the input; for
            // example, the character at index 7 has i % 5 = 2 and uses key 121.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
