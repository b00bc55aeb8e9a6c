/*
 * Builds a string-to-string lookup from an XML document that ConfigSource opens when the loader is
 * constructed. Keys listed under one root child get a shared default value. Keys listed under each
 * entry element of another root child are then mapped to that entry's attribute value, and later
 * entries overwrite earlier ones. getValue reads the map and registerKey adds to it.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class XmlConfigLoader
extends BaseConfigManager {
    private static Logger LOG;
    /**
     * loadConfig creates this map, and a put with an existing key replaces its value.
     */
    private TrackedConcurrentMap<String, String> values;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Any Exception from opening or parsing is logged and swallowed, so construction does not fail
     * on bad input.
     */
    XmlConfigLoader() {
        try {
            this.loadConfig();
        }
        catch (Exception e) {
            LOG.error(strings[0], e);
        }
    }

    final String getValue(String string) {
        return this.values.get(string);
    }

    /**
     * The second argument is used as the key and the first as the value.
     */
    final void putValue(String string, String string2) {
        this.values.put(string2, string);
    }

    /**
     * Gives the key the same default value that loadConfig assigns to globally listed keys,
     * replacing any earlier value.
     */
    public final void registerKey(String string) {
        this.values.put(string, strings[7]);
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[10] + string);
        }
    }

    private void loadConfig()
    throws IOException, SAXException, ParserConfigurationException {
        // when non-zero, each loop stops after its first pass
        int flag = ConfigFlags.state;
        this.values = new TrackedConcurrentMap<>();
        Document document = XmlUtil.parseStream(ConfigSource.open(this));
        // When this section is absent, no default keys are added and only entry elements
        // contribute.
        Element element = XmlUtil.getChildElement(document.getDocumentElement(), strings[8]);
        if (element != null) {
            Iterator iterator = XmlUtil.getAttributeMap(element, strings[4]).keySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String string = (String) iterator.next();
                this.values.put(string, strings[7]);
            } while (flag == 0);
        }
        // Entries are read in document order, so a key listed by two entries keeps the later
        // entry's value.
        for (Element element2 : XmlUtil.getChildElementsByName(XmlUtil.getChildElement(document.getDocumentElement(), strings[5]), strings[9])) {
            String string = (String) XmlUtil.getAttributes(element2).get(strings[6]);
            Element element3 = XmlUtil.getChildElement(element2, strings[8]);
            if (element3 != null) {
                Map map = XmlUtil.getAttributeMap(element3, strings[4]);
                // This groups as map == null || (map.isEmpty() && flag == 0), so an empty map is
                // skipped only while flag is zero.
                if (map == null || map.isEmpty() && flag == 0) {
                    continue;
                }
                Iterator iterator = map.keySet().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    String string2 = (String) iterator.next();
                    this.values.put(string2, string);
                } while (flag == 0);
            }
            if (flag != 0) {
                break;
            }
        }
        // Runs after the map is complete, so the trace shows final values.
        this.logEntries();
    }

    private void logEntries() {
        int flag = ConfigFlags.state;
        // The dump is skipped entirely unless trace logging is enabled.
        if (LOG.isTraceEnabled()) {
            LOG.trace(strings[3]);
            IteratorAdapter iterator = this.values.keyIterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                String string = (String) iterator.next();
                LOG.trace(strings[2] + string + strings[1] + this.values.get(string) + "");
            } while (flag == 0);
        }
    }

    /**
     * Only one-character input is changed, by XOR with 47; longer input comes back unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            char c = arrc[0];
            arrc[0] = (char)(c ^ 47);
        }
        return arrc;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5; for example, index 7 gives
     * 7 % 5 = 2 and key 64. The result is interned.
     */
    private static String decodeString(char[] arrc) {
        int n = arrc.length;
        char[] arrc2 = arrc;
        int n2 = 0;
        while ((n = n) > n2) {
            char[] cArray = arrc2;
            int n3 = n2;
            char c = cArray[n3];
            int n4 = n2 % 5;
            int n5 = 0 == n4 ? 45 : 1 == n4 ? 43 : 2 == n4 ? 64 : 3 == n4 ? 72 : 47;
            cArray[n3] = (char)(c ^ n5);
            ++n2;
        }
        return new String(arrc2).intern();
    }
}
