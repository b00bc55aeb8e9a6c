/*
 * Builds, sends and reads one XML message whose root holds parameter, argument, field, record,
 * element and content children, with binary payloads carried as extra multipart parts. When
 * sending, callers fill the maps and lists through the setters, and executeRequest turns them into
 * XML with toXmlString and posts them. On the server, the servlet constructor fills params from
 * the request parameters and then parseRequestBody reads the body. There, loadDocument and
 * parseArguments each walk the root's direct children and take only the tags the other one leaves
 * alone. writeResponse answers with the same XML form, and subclasses override writeResponse2 to
 * answer differently.
 */
package com.fenvetra.ee.rest;

import com.fenvetra.ee.util.httpclient.HttpClientManager;
import com.fenvetra.ee.util.httpclient.HttpOperation;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message exchanged with the controller: parameters, named arguments and values, fields, records,
 * XML elements and text content travel as one XML document; binary data travels as multipart parts.
 * The agent builds it and sends it; the server side reads it from the servlet request and writes the answer.
 */
public abstract class RestMessage {
    /**
     * Tag and attribute names of the wire format; toXmlString writes them and the readers match on
     * them, so both ends of the exchange must change together.
     */
    private static final String ROOT = "message", PARAMETER = "parameter", ARGUMENT = "argument",
            ELEMENT = "element", FIELD = "field", RECORD = "record", ENTRY = "entry", CONTENT = "content",
            NAME = "name";

    /**
     * Holds the request URI on the server side and the target URL when sending; getRequestUrl
     * returns it unchanged.
     */
    protected String path;
    protected AgentLogger logger;
    /**
     * Text of the content element; when several are read the last one wins, and toXmlString writes
     * it only when it is non-null.
     */
    protected String message;
    /**
     * Values are Objects so subclasses can store any object here, but toXmlString and getParameter
     * both go through toString. A parameter read back from XML is therefore always a String, and
     * insertion order fixes the order of the parameter elements.
     */
    protected Map<String, Object> params = new LinkedHashMap<String, Object>();

    private final Map<String, String> arguments = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> mapArguments = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Element> elements = new LinkedHashMap<String, Element>();
    private final List<RequestField> fields = new ArrayList<RequestField>();
    private final List<RequestField> records = new ArrayList<RequestField>();
    private final Map<String, byte[]> binaryData = new LinkedHashMap<String, byte[]>();
    /**
     * Attribute keys that addNameValueField writes and getFieldValues reads, both at call time.
     * Changing them through setNameValueKeys after fields were added makes getFieldValues look
     * under the new keys.
     */
    private String nameKey = NAME;
    private String valueKey = "value";
    /**
     * The last document loaded, or the one document() creates so setElement has somewhere to build
     * wrappers; parseArguments walks only this document.
     */
    private Document document;
    /**
     * Becomes the streaming flag of the HTTP request built in executeRequest.
     */
    private boolean responseExpected;

    public RestMessage(String path, AgentLogger logger) {
        this.path = path;
        this.logger = logger;
    }

    public RestMessage(AgentLogger logger) {
        this.logger = logger;
    }

    /**
     * Request parameters are stored first, and for a repeated name getParameter gives only the
     * first value. The body is parsed afterwards, so an XML parameter element with the same name
     * overwrites the query or form value.
     */
    public RestMessage(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        this.logger = logger;
        this.path = request.getRequestURI();
        for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            params.put(name, request.getParameter(name));
        }
        parseRequestBody(request);
    }

    /** Reads the body of an incoming request: an XML document, or multipart with the XML and binary parts. */
    protected void parseRequestBody(HttpServletRequest request) throws RestRequestException {
        try {
            if (!ServletFileUpload.isMultipartContent(request)) {
                readBody(request.getInputStream());
                return;
            }
            // Each form field of a multipart body is parsed as its own XML document through
            // readBody. That adds to params, fields and records but replaces document, and
            // parseArguments runs after each load, so the arguments and elements of every part are
            // collected. File parts go to binaryData under their field name, and a repeated name
            // keeps the last part.
            for (Object o : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
                FileItem item = (FileItem) o;
                if (item.isFormField()) {
                    readBody(new ByteArrayInputStream(item.get()));
                } else {
                    binaryData.put(item.getFieldName(), item.get());
                }
                // Frees the item's storage, which the disk factory may have put in a temporary
                // file, once get() has copied its bytes.
                item.delete();
            }
        } catch (Exception e) {
            // Upload and parse failures alike are logged and then rethrown as the one checked type
            // callers handle.
            logger.warn(e.getMessage(), e);
            throw new RestRequestException(e);
        }
    }

    private void readBody(InputStream in) throws Exception {
        // An empty body leaves document null and every collection as it was, so such a message
        // carries only its request parameters.
        byte[] body = in.readAllBytes();
        if (body.length > 0) {
            DocumentBuilderFactory factory = newDocumentFactory();
            // With DOCTYPE declarations disallowed, a body that contains one fails to parse and
            // ends as the RestRequestException in parseRequestBody.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            loadDocument(factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)));
            parseArguments();
        }
    }

    private static DocumentBuilderFactory newDocumentFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory;
    }

    /** Reads the parameters, fields, records and content of a document; see also {@link #parseArguments()}. */
    public void loadDocument(Document doc) {
        this.document = doc;
        // Only the root's direct child elements are examined, and argument, element and unknown
        // tags are skipped here. Fields and records are appended, so a second document adds to
        // those of the first.
        for (Element child : children(doc.getDocumentElement())) {
            String tag = child.getTagName();
            if (tag.equals(PARAMETER)) {
                params.put(child.getAttribute(NAME), child.getTextContent());
            } else if (tag.equals(FIELD)) {
                fields.add(new RequestField(child.getAttribute(NAME), readEntries(child)));
            } else if (tag.equals(RECORD)) {
                records.add(new RequestField(child.getAttribute(NAME), readEntries(child)));
            } else if (tag.equals(CONTENT)) {
                message = child.getTextContent();
            }
        }
    }

    /** Reads the arguments, map arguments and elements of the loaded document. */
    public void parseArguments() {
        if (document == null) {
            return;
        }
        // An argument without child elements becomes a text argument, and one with entry children
        // becomes a map argument. An argument written from an empty map or a null value has no
        // children, so it reads back as a text argument rather than a map argument.
        for (Element child : children(document.getDocumentElement())) {
            String name = child.getAttribute(NAME);
            if (child.getTagName().equals(ELEMENT)) {
                // The wrapper element itself is stored, as setElement also does, so getElement
                // returns the wrapper and the payload is its child.
                elements.put(name, child);
            } else if (child.getTagName().equals(ARGUMENT)) {
                if (children(child).isEmpty()) {
                    arguments.put(name, child.getTextContent());
                } else {
                    mapArguments.put(name, readEntries(child));
                }
            }
        }
    }

    /**
     * Keeps element nodes only, dropping the whitespace text, comments and other nodes between
     * them.
     */
    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    /**
     * Maps each entry's name attribute to its text; when a name repeats, the later entry's text
     * replaces the earlier one.
     */
    private static Map<String, String> readEntries(Element parent) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Element entry : children(parent)) {
            map.put(entry.getAttribute(NAME), entry.getTextContent());
        }
        return map;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public String getParameter(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    public void setArgument(String key, String value) {
        arguments.put(key, value);
    }

    public String getArgument(String key) {
        return arguments.get(key);
    }

    public void setMapArgument(String key, Map<String, String> value) {
        mapArguments.put(key, value);
    }

    /**
     * The cast is unchecked and type is not consulted, so a wrong T only fails when a value is
     * used; an absent key gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getMapArgument(String key, RESTArgumentType type) {
        return (Map<String, T>) mapArguments.get(key);
    }

    /**
     * Writes the same store as setArgument, so values and arguments share one namespace.
     */
    public void setValue(String key, String value) {
        setArgument(key, value);
    }

    public String getValue(String key) {
        return getArgument(key);
    }

    public void addField(String name, Map<String, String> attributes) {
        fields.add(new RequestField(name, attributes));
    }

    public List<RequestField> getFields() {
        return fields;
    }

    public void setNameValueKeys(String nameKey, String valueKey) {
        this.nameKey = nameKey;
        this.valueKey = valueKey;
    }

    /**
     * Example: with the keys left at name and value, addNameValueField("prop", "a", "1") adds
     * field prop with {name=a, value=1}, and getFieldValues("prop", t) then yields {a=1}.
     */
    public void addNameValueField(String fieldName, String name, String value) {
        Map<String, String> attributes = new LinkedHashMap<String, String>(2);
        attributes.put(nameKey, name);
        attributes.put(valueKey, value);
        addField(fieldName, attributes);
    }

    /** The name/value pairs of the fields called fieldName, keyed by their name attribute. */
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getFieldValues(String fieldName, RESTArgumentType type) {
        Map<String, T> values = new LinkedHashMap<String, T>();
        for (RequestField field : fields) {
            // Fields with another name are skipped. Two matching fields with the same name
            // attribute keep the later value, and a field without the name key is stored under a
            // null key.
            if (field.getName().equals(fieldName)) {
                values.put(field.getAttributes().get(nameKey), (T) field.getAttributes().get(valueKey));
            }
        }
        return values;
    }

    public void addRecord(String type, Map<String, String> values) {
        records.add(new RequestField(type, values));
    }

    public List<RequestField> getRecords() {
        return records;
    }

    /** Stores a copy of the element, wrapped in an element of its own under the given key. */
    public void setElement(String key, Element element) {
        // document() runs first so that the field is non-null for importNode below. The deep
        // import copies the element, so later changes to the caller's element are not seen, and
        // the wrapper stays detached from the document tree.
        Element wrapper = document().createElement(ELEMENT);
        wrapper.setAttribute(NAME, key);
        wrapper.appendChild(document.importNode(element, true));
        elements.put(key, wrapper);
    }

    public Element getElement(String key) {
        return elements.get(key);
    }

    private Document document() {
        if (document == null) {
            try {
                document = newDocumentFactory().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
        return document;
    }

    public void addBinaryData(String key, byte[] data) {
        binaryData.put(key, data);
    }

    public Map<String, byte[]> getBinaryData() {
        return binaryData;
    }

    public String getContent() {
        return message;
    }

    public String toXmlString() {
        try {
            // A fresh document is built on every call, so stored elements are imported again and
            // the loaded document is never changed. Sections are always written in this order:
            // parameters, arguments, map arguments, fields, records, elements, then content.
            Document doc = newDocumentFactory().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT);
            doc.appendChild(root);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A null parameter is left out entirely, while a null argument still yields an
                // element, one without text, because append skips null text.
                if (e.getValue() != null) {
                    append(doc, root, PARAMETER, e.getKey(), e.getValue().toString());
                }
            }
            for (Map.Entry<String, String> e : arguments.entrySet()) {
                append(doc, root, ARGUMENT, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, Map<String, String>> e : mapArguments.entrySet()) {
                appendEntries(doc, append(doc, root, ARGUMENT, e.getKey(), null), e.getValue());
            }
            for (RequestField field : fields) {
                appendEntries(doc, append(doc, root, FIELD, field.getName(), null), field.getAttributes());
            }
            for (RequestField record : records) {
                appendEntries(doc, append(doc, root, RECORD, record.getType(), null), record.getValues());
            }
            for (Element element : elements.values()) {
                root.appendChild(doc.importNode(element, true));
            }
            if (message != null) {
                append(doc, root, CONTENT, null, message);
            }
            StringWriter out = new StringWriter();
            // The default transformer serializes the tree; any failure while building or writing
            // surfaces as IllegalStateException, so callers handle no checked exception.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name attribute is omitted when name is null, as for content, and text is set only when
     * non-null.
     */
    private static Element append(Document doc, Element parent, String tag, String name, String text) {
        Element child = doc.createElement(tag);
        if (name != null) {
            child.setAttribute(NAME, name);
        }
        if (text != null) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    private static void appendEntries(Document doc, Element parent, Map<String, String> entries) {
        for (Map.Entry<String, String> e : entries.entrySet()) {
            append(doc, parent, ENTRY, e.getKey(), e.getValue());
        }
    }

    public String getRequestUrl() {
        return path;
    }

    public void setResponseExpected(boolean responseExpected) {
        this.responseExpected = responseExpected;
    }

    public HttpResponse send() {
        return executeRequest();
    }

    /** Posts the XML document, with the binary data as multipart parts when there is any. */
    public HttpResponse executeRequest() {
        // The XML is built here, at send time, from the current state. When there is binary data,
        // an empty file array is passed instead of null and the byte parts are attached.
        HttpRequest request = new HttpRequest(getRequestUrl(), toXmlString(),
                binaryData.isEmpty() ? null : new File[0], HttpOperation.POST);
        if (!binaryData.isEmpty()) {
            request.setByteParts(binaryData);
        }
        request.setStreaming(responseExpected);
        return HttpClientManager.getInstance().execute(request, logger);
    }

    /** Answers an incoming request; returns the number of bytes written. */
    public int writeResponse(HttpServletResponse response) throws IOException {
        return writeResponse2(response);
    }

    protected int writeResponse2(HttpServletResponse response) throws IOException {
        // The count returned is in UTF-8 bytes, not characters: content "é" adds two to it.
        byte[] body = toXmlString().getBytes(StandardCharsets.UTF_8);
        response.setStatus(HttpServletResponse.SC_OK);
        response.getOutputStream().write(body);
        return body.length;
    }
}
