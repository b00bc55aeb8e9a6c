/*
 * Represents a service request that is either built for sending, with host, port and an empty
 * path, or read from an XML body, which is parsed, loaded as the document and then parsed into
 * arguments. Parse and parser-setup failures are wrapped in a RestException, and a null body
 * leaves the request without a document.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A request to a service of the controller; the answer is read from the XML body.
 */
public class ServiceRequestImpl extends BaseRequest implements ServiceRequest {

    public ServiceRequestImpl(String host, int port, AgentLogger logger) {
        super(host, port, "", logger);
    }

    public ServiceRequestImpl(String body, AgentLogger logger) throws RestException {
        super(logger);
        if (body != null) {
            try {
                loadDocument(XmlUtil.parseString(body));
                parseArguments();
            } catch (IOException | SAXException | ParserConfigurationException e) {
                throw new RestException(e);
            }
        }
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }
}
