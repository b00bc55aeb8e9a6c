/*
 * Wraps one DOM Document built by XmlUtil.newDocumentBuilder and adds elements to it, each helper
 * creating the node in that document and appending it to the given parent. The static writers turn
 * any node into XML through a fresh indenting Transformer, either into a file, where failures
 * become SnapshotException, or into a string, where failures become IllegalStateException.
 */
package com.fenvetra.ee.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.StringWriter;
import java.util.Map;

/**
 * A DOM document under construction, and the writing of nodes as XML text or files.
 */
public class XmlDocument {

    /**
     * Every element made by this object belongs to this document.
     */
    private final Document document;

    public XmlDocument() throws ParserConfigurationException {
        this.document = XmlUtil.newDocumentBuilder().newDocument();
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Returns the same Document as getDocument; nothing new is built, so changes made through
     * either reference are shared.
     */
    public Document createDocument() {
        return document;
    }

    /**
     * The element is created detached; it stays out of the tree until the caller appends it
     * somewhere.
     */
    public Element createElement(String name) {
        return document.createElement(name);
    }

    /**
     * The parent must belong to this document, since DOM appendChild rejects a node from another
     * document with a DOMException.
     */
    public Element createChildElement(String name, Element parent) {
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }

    public Element addTextChild(Element parent, String name, String text) {
        Element element = createChildElement(name, parent);
        element.appendChild(document.createTextNode(text));
        return element;
    }

    /**
     * The attributes map must not be null because it is iterated; an attribute already on the
     * element with the same name is overwritten.
     */
    public Element addTextElement(Element parent, String name, String text, Map<String, String> attributes) {
        Element element = addTextChild(parent, name, text);
        setAttributes(element, attributes);
        return element;
    }

    public Element appendElement(Element parent, String name, Map<String, String> attributes) {
        Element element = createChildElement(name, parent);
        setAttributes(element, attributes);
        return element;
    }

    private static void setAttributes(Element element, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            element.setAttribute(attribute.getKey(), attribute.getValue());
        }
    }

    public void writeToFile(String path) throws SnapshotException {
        writeToFile(document, path);
    }

    /**
     * A relative path is resolved against the working directory by java.io.File.
     */
    public static void writeToFile(Node node, String path) throws SnapshotException {
        writeDocument(node, new File(path));
    }

    /**
     * A TransformerException becomes a SnapshotException that carries the target file's path.
     */
    public static void writeDocument(Node node, File file) throws SnapshotException {
        try {
            newTransformer().transform(new DOMSource(node), new StreamResult(file));
        } catch (TransformerException e) {
            throw new SnapshotException(file.getPath(), e);
        }
    }

    /**
     * Unlike the file writers, a failure here is unchecked, so callers need no throws clause.
     */
    public static String toXmlString(Node node) {
        StringWriter writer = new StringWriter();
        try {
            newTransformer().transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }

    public static String describe(Element element) {
        return toXmlString(element);
    }

    public static String describeRoot(Element root) {
        return toXmlString(root);
    }

    /**
     * A new Transformer is made for each call, so none is shared between callers; INDENT set to
     * yes puts child elements on their own lines.
     */
    private static Transformer newTransformer() throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        return transformer;
    }
}
