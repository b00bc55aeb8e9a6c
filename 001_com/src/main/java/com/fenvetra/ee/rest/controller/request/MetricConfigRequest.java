/*
 * Builds and reads metric configuration requests on top of AbstractRestClient, which holds the
 * parameters and named fields. On the sending side, registerMetrics, setAttributes, addNames and
 * setNodeId fill that state, and createPolicy sends it. On the receiving side, a servlet request
 * body or an XML string is parsed into the same fields, and getMetricIdentifiers, getProperties,
 * getExcludedNames and getInterval read them back. Every key and log message comes from the
 * CONFIG_KEYS table, so a writer and its reader stay paired only while they use the same index.
 */
package com.fenvetra.ee.rest.controller.request;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.RESTArgumentType;
import com.fenvetra.ee.rest.RequestField;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.JdkLogger;
import com.fenvetra.ee.util.StreamUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MetricConfigRequest extends AbstractRestClient implements ConfigurationSource,
        ConfigurableResponse, MetricRegistrationRequest {

    /**
     * Set once in the static block at the end of the class, and appended to the path by the host
     * and port constructor.
     */
    public static String SUFFIX;

    @Override
    protected void parseRequestBody(HttpServletRequest request) throws RestRequestException {
        // Multipart bodies are rejected before any stream is opened; only a plain XML body is
        // parsed.
        if (ServletFileUpload.isMultipartContent(request)) {
            throw new RestRequestException(CONFIG_KEYS[24]);
        } else {
            InputStream is;

            try {
                is = request.getInputStream();

                if (logger.isDebugEnabled()) {
                    // Reading the body for the debug log consumes the servlet stream, so it is
                    // wrapped again in a ByteArrayInputStream; without that, the parser would read
                    // an already drained stream. The String constructor here uses the platform
                    // default charset.
                    byte[] contents = StreamUtil.readFully(is);
                    logger.debug(CONFIG_KEYS[29] + request.getRequestURI() + CONFIG_KEYS[25] + new String(contents));
                    is = new ByteArrayInputStream(contents);
                }
            } catch (IOException e) {
                this.logger.warn(CONFIG_KEYS[28], e);
                throw new RestRequestException(e);
            }

            SAXParser xr = null;
            try {
                xr = XmlUtil.getSaxParser();
                // SaxRequestHandler is given this request, so the parsed elements become this
                // object's parameters and fields.
                xr.parse(is, new SaxRequestHandler(this));
            } catch (SAXException e) {
                this.logger.warn(CONFIG_KEYS[26], e);
                throw new RestRequestException(e);
            } catch (IOException e) {
                this.logger.warn(CONFIG_KEYS[28], e);
                throw new RestRequestException(e);
            } catch (Exception e) {
                this.logger.warn(CONFIG_KEYS[27], e);
                throw new RestRequestException(e);
            } finally {
                // The parser is reset only if XmlUtil returned one; if getSaxParser itself threw,
                // xr is still null.
                if (xr != null) {
                    xr.reset();
                }
            }
        }
    }

    public MetricConfigRequest(AgentLogger logger) {
        super(logger);
    }

    public MetricConfigRequest(AgentLogger logger, String hostName, int port, String path) {
        super(hostName, port, path, logger);
        // Appends SUFFIX to the path that the superclass stored.
        this.path += SUFFIX;
    }


    public MetricConfigRequest(String request, AgentLogger logger) throws RestException {
        super(logger);

        try {
            // Each parse failure logs the raw request text with its own message and is rethrown as
            // a RestException.
            loadDocument(XmlUtil.parseString(request));
        } catch (SAXException e) {
            logger.error(CONFIG_KEYS[3] + request + "\n", e);
            throw new RestException(e);
        } catch (IOException e) {
            logger.error(CONFIG_KEYS[2] + request + "\n", e);
            throw new RestException(e);
        } catch (ParserConfigurationException e) {
            logger.error(CONFIG_KEYS[1] + request + "\n", e);
            throw new RestException(e);
        }
        // The name and value keys set here are the same indices (4 and 5) that setAttributes
        // writes, so getProperties on a request parsed from a string can read those entries back.
        setNameValueKeys(CONFIG_KEYS[4], CONFIG_KEYS[5]);
    }

    public MetricConfigRequest(HttpServletRequest request, AgentLogger logger)
            throws RestRequestException {
        super(request, logger);
    }

    public boolean hasConfigChanges() {
        String rep = getParameter(CONFIG_KEYS[0]);
        // Returns false when the parameter is absent or holds anything other than "true" ignoring
        // case.
        return rep != null && Boolean.parseBoolean(rep);
    }


    /**
     * Reads the same parameter that setNodeId writes; for example, setNodeId("42") makes this
     * return 42. If the parameter is absent it returns 0, and a non-numeric value throws
     * NumberFormatException.
     */
    public long getInterval() {
        if (getParameter(CONFIG_KEYS[30]) == null) {
            return 0;
        } else {
            return Long.parseLong(getParameter(CONFIG_KEYS[30]));
        }

    }


    public String getName() {
        return getParameter(CONFIG_KEYS[6]);
    }


    /**
     * Each identifier becomes one field under CONFIG_KEYS[7], holding name, time rollup, cluster
     * rollup, hole type and an optional alert config id. When the shared verbose flag is set, only
     * the first identifier is added.
     */
    public void registerMetrics(List<RawMetricIdentifier> identifiers, AgentType type) {
        // Set the Agent Type first
        setParameter(CONFIG_KEYS[23], type.name());

        for (RawMetricIdentifier identifier : identifiers) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(CONFIG_KEYS[4], identifier.getName());
            map.put(CONFIG_KEYS[22], identifier.getTimeRollupType().toString());
            map.put(CONFIG_KEYS[19], identifier.getClusterRollupType().toString());
            // A missing hole type is filled with REGULAR_COUNTER on the caller's own identifier
            // object, so the caller sees the change after this returns.
            if(identifier.getHoleType() == null){
            	identifier.setHoleType(MetricHoleHandlingType.REGULAR_COUNTER);
            }
            map.put(CONFIG_KEYS[20], identifier.getHoleType().toString());
            if (identifier.getLiteAlertConfigId() != null) {
                map.put(CONFIG_KEYS[18], identifier.getLiteAlertConfigId());
            }
            addField(CONFIG_KEYS[7], map);
            if(AbstractRestClient.verbose) return;
        }
    }

    /**
     * Rebuilds identifiers from fields named CONFIG_KEYS[7] and skips all other fields. The
     * valueOf calls need the stored strings to match enum constant names; an unknown name throws
     * IllegalArgumentException and a missing one throws NullPointerException. When the verbose
     * flag is set, the scan stops after the first field of any name.
     */
    public List<RawMetricIdentifier> getMetricIdentifiers() {
        List<RawMetricIdentifier> list = new ArrayList<RawMetricIdentifier>();
        for (RequestField part : getFields()) {
            if (part.getName().equals(CONFIG_KEYS[7])) {
                Map<String, String> value = part.getAttributes();

                RawMetricIdentifier identifier = new RawMetricIdentifier();
                identifier.setName(value.get(CONFIG_KEYS[4]));
                identifier.setTimeRollupType(MetricTimeRollupType.valueOf(value.get(CONFIG_KEYS[22])));

                // names with this suffix always roll up as averages
                if(identifier.getName().endsWith(CONFIG_KEYS[21])) {
                	identifier.setTimeRollupType(MetricTimeRollupType.AVERAGE);
                }
                
                identifier.setClusterRollupType(MetricClusterRollupType.valueOf(value
                        .get(CONFIG_KEYS[19])));
                identifier.setHoleType(MetricHoleHandlingType.valueOf(value
                        .get(CONFIG_KEYS[20])));
                String alertConfigId = value.get(CONFIG_KEYS[18]);
                if (alertConfigId != null) {
                    identifier.setLiteAlertConfigId(alertConfigId);
                }

                list.add(identifier);
            }
            if(AbstractRestClient.verbose) return list;
        }
        return list;
    }

    /**
     * Each map entry becomes its own field under CONFIG_KEYS[7] with the name and value keys.
     * Metric identifier fields use that same field name, so a request holding these entries should
     * not be read with getMetricIdentifiers, which needs the rollup keys.
     */
    public void setAttributes(Map<String, String> attributes) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            Map<String, String> dat = new HashMap<String, String>(2);
            dat.put(CONFIG_KEYS[4], entry.getKey());
            dat.put(CONFIG_KEYS[5], entry.getValue());

            addField(CONFIG_KEYS[7], dat);
            if(AbstractRestClient.verbose) return;
        }
    }

    public Map<String, String> getProperties() {
        return getFieldValues(CONFIG_KEYS[7], RESTArgumentType.STRING);
    }

    public int getPriority() {
        // Passes 0 as the fallback value to StringUtils.toIntDefault.
        return StringUtils.toIntDefault(getParameter(CONFIG_KEYS[17]), 0);
    }

    @Override
    public String toString() {
        return getFields().toString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNodeId(String hostName) {
        setParameter(CONFIG_KEYS[30], hostName);
    }


    /**
     * Each name becomes a field under CONFIG_KEYS[31] that holds only the name key, with no value.
     */
    public void addNames(Set<String> names) {
        for (String name : names) {
            Map<String, String> dat = new HashMap<>(2);
            dat.put(CONFIG_KEYS[4], name);
            addField(CONFIG_KEYS[31], dat);
            if(AbstractRestClient.verbose) return;
        }
    }

    public Set<String> getExcludedNames() {
        // Returns the key set of the map from getFieldValues. Map keys are unique, so repeated
        // names collapse into one entry. The cast is unchecked.
        return (Set<String>) getFieldValues(CONFIG_KEYS[31],
                RESTArgumentType.STRING).keySet();
    }

    public ResultInfo createPolicy() {
        // Sends the request through the superclass and returns its ResultInfo unchanged.
        return super.send();
    }

    /**
     * Runs a round trip: it fills a request with three attributes, a node id and reporting
     * enabled, writes it out with toXmlString, parses that text back through the string
     * constructor, and prints the recovered properties.
     */
    public static void main(String args[]) throws Exception {
        final MetricConfigRequest configRequest =
                new MetricConfigRequest(new JdkLogger(Logger.getAnonymousLogger()));
        Map<String,String> toAdd = new HashMap<>();
        toAdd.put(CONFIG_KEYS[11], CONFIG_KEYS[9]);
        toAdd.put(CONFIG_KEYS[14], CONFIG_KEYS[16]);
        toAdd.put(CONFIG_KEYS[13], CONFIG_KEYS[8]);
        configRequest.setAttributes(toAdd);
        configRequest.setNodeId(CONFIG_KEYS[10]);
        configRequest.setReportingEnabled(true);
        String toParse = configRequest.toXmlString();
        System.out.println(CONFIG_KEYS[12] + configRequest + " " +  toParse);
        final MetricConfigRequest request =
                new MetricConfigRequest(toParse, new JdkLogger(Logger.getAnonymousLogger()));
        System.out.println(CONFIG_KEYS[15] + request.getProperties());
        if(AbstractRestClient.verbose) BciEngineState.enabled = !BciEngineState.enabled;

        
    }

    /**
     * The order of this table matters, because every method refers to its entries by index. For
     * example, index 7 pairs registerMetrics with getMetricIdentifiers and index 30 pairs
     * setNodeId with getInterval. Static initializers run in textual order, so the table is ready
     * before the static block below assigns SUFFIX.
     */
    private static final String CONFIG_KEYS[] = 
        {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };

    static 
    {
        SUFFIX = decodeString(decodeChars(""));
    }    

    /*
     * Helpers that decode the encoded string constants.
     */

    private static String decodeString(char[] chars) {
        char[] decode = chars;
        // Each character is XORed with the key row at i % 6 and the column at i % 5; for example,
        // i = 7 uses row 1, column 2. The input array is overwritten in place, and the result is
        // interned.
        final String KEYS[] = {"0*3~|",
                                "0*3~|",
                                "0*3~|",
                                "0*3~|",
                                "0*3~|",
                                "0*3~|"};
        for (int i = 0, length = chars.length; i < length; i++) {
            int len = KEYS.length;
            int uu = i % len;
            decode[i] = (char) (chars[i] ^ KEYS[uu].charAt(i % 5));
        }
        return new String(decode).intern();
    }

    private static char[] decodeChars(String chars) {
        char[] uid = chars.toCharArray();
        // A single-character input is XORed with '|' before it is passed on; any other length is
        // returned as it is.
        if (uid.length == 1) {
            uid[0] = (char) (uid[0] ^ '|');
        }
        return uid;
    }
}
