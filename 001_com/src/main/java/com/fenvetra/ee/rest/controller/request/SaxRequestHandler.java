/*
 * Rebuilds a SAX event stream as a DOM tree and hands that tree to a REST message once parsing
 * ends. startDocument creates an empty document; each startElement appends a new element under the
 * current node and descends into it, endElement climbs back to the parent, and character data
 * becomes text nodes. At endDocument the message first loads the finished tree and then parses its
 * arguments, in that order.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.rest.RestMessage;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the document of a REST message from SAX events and loads it into the message at the end.
 */
public class SaxRequestHandler extends DefaultHandler {
    private final RestMessage message;
    private Document document;
    /**
     * Node that new elements and text are appended to; it starts at the document and then follows
     * the innermost open element.
     */
    private Node current;

    public SaxRequestHandler(RestMessage message) {
        this.message = message;
    }

    @Override
    public void startDocument() throws SAXException {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        current = document;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Element element = document.createElement(qName);
        for (int i = 0; i < attributes.getLength(); i++) {
            element.setAttribute(attributes.getQName(i), attributes.getValue(i));
        }
        current.appendChild(element);
        current = element;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        current = current.getParentNode();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Skips text outside the root element, because a DOM document node accepts no text
        // children.
        if (current != document) {
            current.appendChild(document.createTextNode(new String(ch, start, length)));
        }
    }

    @Override
    public void endDocument() {
        message.loadDocument(document);
        message.parseArguments();
    }
}
