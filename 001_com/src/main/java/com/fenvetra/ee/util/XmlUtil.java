/*
 * Static XML helpers. Each parse builds its own DocumentBuilder, without namespace awareness or
 * validation, and reads a file, stream or string into a DOM Document. The readers look only at an
 * element's direct children and take the first match in document order. getChildText is the base
 * of the long, int and map readers, which all see trimmed text. isValidXmlChar checks single code
 * points against the XML 1.0 character ranges.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses XML with the JDK's DOM and SAX parsers and reads elements, attributes and child texts.
 */
public class XmlUtil {

    public static int counter;

    /**
     * Without namespace awareness, getNodeName returns names as written, prefix included, so
     * lookups below must use the prefixed name, e.g. "ns:item".
     */
    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        return factory.newDocumentBuilder();
    }

    public static SAXParser createSaxParser() throws ParserConfigurationException, SAXException {
        return SAXParserFactory.newInstance().newSAXParser();
    }

    /**
     * Returns a new parser on each call; nothing is cached.
     */
    public static SAXParser getSaxParser() throws ParserConfigurationException, SAXException {
        return createSaxParser();
    }

    public static Document parseFile(File file) throws IOException, SAXException, ParserConfigurationException {
        return newDocumentBuilder().parse(file);
    }

    public static Document parseStream(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        return newDocumentBuilder().parse(in);
    }

    /**
     * The XML is read as characters, so the encoding named in any XML declaration does not affect
     * decoding.
     */
    public static Document parseString(String xml) throws IOException, SAXException, ParserConfigurationException {
        return newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Parses the file; a failure is logged with the description and thrown as XmlParseException.
     */
    public static Document parseFileLogged(String path, String description, AgentLogger logger) throws XmlParseException {
        // Catching Exception also covers runtime failures, so every failure reaches the caller as
        // XmlParseException.
        try {
            return parseFile(new File(path));
        } catch (Exception e) {
            // The description is joined to the path with no separator, so it should end with its
            // own, e.g. "Cannot read config: " plus "/opt/a.xml".
            logger.error(description + path, e);
            throw new XmlParseException(description + path, e);
        }
    }

    /**
     * Matches nodes of any type by name, so "#text" would return the first text child; the other
     * lookups below consider elements only.
     */
    public static Node getChild(Node parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Only direct children are searched, never deeper descendants; returns null when none matches.
     */
    public static Element getChildElement(Element parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * The list is new on each call and empty when the parent has no child elements; text and
     * comment nodes are skipped.
     */
    public static List<Element> getChildElements(Element parent) {
        List<Element> result = new ArrayList<Element>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) child);
            }
        }
        return result;
    }

    /**
     * Keeps document order, so the first entry is the same element getChildElement would return.
     */
    public static List<Element> getChildElements(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        for (Element child : getChildElements(parent)) {
            if (name.equals(child.getNodeName())) {
                result.add(child);
            }
        }
        return result;
    }

    public static List<Element> getChildElementsByName(Element parent, String name) {
        return getChildElements(parent, name);
    }

    public static List<Element> getChildElementsByTag(Element parent, String name) {
        return getChildElements(parent, name);
    }

    public static String getElementName(Element element) {
        return element.getNodeName();
    }

    /**
     * @return the trimmed text of the first child element with the name, or null if there is none
     */
    public static String getChildText(Element parent, String name) {
        Element child = getChildElement(parent, name);
        // getTextContent joins the text of all descendants, so <a><b>x</b>y</a> yields "xy".
        return child == null ? null : child.getTextContent().trim();
    }

    public static long getChildLong(Element parent, String name) {
        String text = getChildText(parent, name);
        // A missing child gives 0, but text that is present and not a whole number, empty text
        // included, throws NumberFormatException.
        return text == null ? 0L : Long.parseLong(text);
    }

    public static int getChildIntOrDefault(Element parent, String name, int defaultValue) {
        String text = getChildText(parent, name);
        if (text == null) {
            return defaultValue;
        }
        // Both a missing child and unparseable text give the default, e.g. " 42 " parses to 42
        // after trimming while "4.2" gives the default.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return child element name to trimmed text, for each child element
     */
    public static Map<String, String> getChildTextMap(Element parent) {
        Map<String, String> result = new HashMap<String, String>();
        for (Element child : getChildElements(parent)) {
            // With repeated names the last child wins: <a>1</a><a>2</a> gives a=2.
            result.put(child.getNodeName(), child.getTextContent().trim());
        }
        return result;
    }

    /**
     * @return the child texts of the named child element, or null if there is no such child
     */
    public static Map<String, String> getChildProperties(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : getChildTextMap(child);
    }

    public static Map<String, String> getAttributes(Element element) {
        Map<String, String> result = new HashMap<String, String>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            result.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return result;
    }

    /**
     * @return the attributes of the named child element, or null if there is no such child
     */
    public static Map<String, String> getAttributeMap(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : getAttributes(child);
    }

    /**
     * @return whether the character may appear in an XML 1.0 document
     */
    public static boolean isValidXmlChar(int c) {
        // Takes a full code point, so lone surrogates (0xD800 to 0xDFFF), 0xFFFE, 0xFFFF and
        // control characters other than tab, LF and CR, e.g. 0x1B, are rejected; pass code points
        // such as those from codePointAt rather than single chars.
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF);
    }
}
